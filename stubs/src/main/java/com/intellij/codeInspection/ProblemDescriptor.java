// Stand-in for the host IDE platform API (com.intellij.codeInspection.ProblemDescriptor): a problem found in an element.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
  PsiElement getPsiElement();

  String getDescriptionTemplate();

  LocalQuickFix[] getFixes();

  /** The part of the element the problem is about; null for the whole element. */
  default com.intellij.openapi.util.TextRange getTextRangeInElement() {
    return null;
  }

  default PsiElement getStartElement() {
    return getPsiElement();
  }
}
