// Stand-in for the host IDE platform API (com.intellij.psi.PsiMethod).
package com.intellij.psi;

public interface PsiMethod extends PsiNamedElement, PsiMember {
  PsiMethod[] EMPTY_ARRAY = new PsiMethod[0];

  /**
   * Always null here, not only for constructors as on the platform.
   */
  default PsiType getReturnType() {
    return null;
  }

  default PsiParameterList getParameterList() {
    for (PsiElement child : getChildren()) if (child instanceof PsiParameterList list) return list;
    return null;
  }

  default PsiElement getBody() {
    return getLastChild();
  }
}
