// Stand-in for the host IDE platform API (com.intellij.psi.PsiNamedElement).
package com.intellij.psi;

public interface PsiNamedElement extends PsiElement {
  String getName();

  PsiElement setName(String name);
}
