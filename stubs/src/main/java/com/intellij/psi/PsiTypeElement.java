// Stand-in for the host IDE platform API (com.intellij.psi.PsiTypeElement): the type written in a declaration.
package com.intellij.psi;

public interface PsiTypeElement extends PsiElement {
  PsiJavaCodeReferenceElement getInnermostComponentReferenceElement();
}
