// Stand-in for the host IDE platform API (com.intellij.psi.PsiJavaCodeReferenceElement): a reference in Java code.
package com.intellij.psi;

public interface PsiJavaCodeReferenceElement extends PsiElement {
  PsiElement resolve();
}
