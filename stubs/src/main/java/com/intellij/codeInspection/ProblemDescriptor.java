// Stand-in for the host IDE platform API (com.intellij.codeInspection.ProblemDescriptor): a problem found in an element.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor {
  PsiElement getPsiElement();

  String getDescriptionTemplate();

  LocalQuickFix[] getFixes();

  default PsiElement getStartElement() {
    return getPsiElement();
  }
}
