// Stand-in for the host IDE platform API (com.intellij.codeInsight.highlighting.HighlightErrorFilter): decides whether a parse error is shown.
package com.intellij.codeInsight.highlighting;

import com.intellij.psi.PsiErrorElement;

public abstract class HighlightErrorFilter {
  public abstract boolean shouldHighlightErrorElement(PsiErrorElement element);
}
