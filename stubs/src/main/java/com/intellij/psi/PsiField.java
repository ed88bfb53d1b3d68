// Stand-in for the host IDE platform API (com.intellij.psi.PsiField).
package com.intellij.psi;

public interface PsiField extends PsiNamedElement, PsiMember {
  default PsiTypeElement getTypeElement() {
    return null;
  }
}
