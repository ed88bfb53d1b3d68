// Stand-in for the host IDE platform API (com.intellij.codeInsight.completion.CompletionType).
package com.intellij.codeInsight.completion;

public enum CompletionType {
  BASIC
}
