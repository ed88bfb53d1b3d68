// Stand-in for the host IDE platform API (com.intellij.psi.PsiMember).
package com.intellij.psi;

public interface PsiMember extends PsiElement, com.intellij.navigation.NavigationItem {
  /**
   * Always false here, since no modifiers are read.
   */
  default boolean hasModifierProperty(String name) {
    return false;
  }

  default PsiClass getContainingClass() {
    PsiElement parent = getParent();
    while (parent != null && !(parent instanceof PsiClass)) parent = parent.getParent();
    return (PsiClass) parent;
  }
}
