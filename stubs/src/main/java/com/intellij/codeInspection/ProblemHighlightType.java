// Stand-in for the host IDE platform API (com.intellij.codeInspection.ProblemHighlightType).
package com.intellij.codeInspection;

public enum ProblemHighlightType {
  GENERIC_ERROR_OR_WARNING,
  GENERIC_ERROR,
  ERROR
}
