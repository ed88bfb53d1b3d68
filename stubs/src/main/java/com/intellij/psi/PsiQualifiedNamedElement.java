// Stand-in for the host IDE platform API (com.intellij.psi.PsiQualifiedNamedElement).
package com.intellij.psi;

public interface PsiQualifiedNamedElement extends PsiNamedElement {
  String getQualifiedName();
}
