// Stand-in for the host IDE platform API (com.intellij.codeInsight.completion.CompletionResult): one variant a contributor added.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

public class CompletionResult {
  private final LookupElement myElement;

  CompletionResult(LookupElement element) {
    myElement = element;
  }

  public LookupElement getLookupElement() {
    return myElement;
  }
}
