// Stand-in for the host IDE platform API (com.intellij.psi.PsiParameter): a method parameter.
package com.intellij.psi;

public interface PsiParameter extends PsiNamedElement {
  PsiType getType();
}
