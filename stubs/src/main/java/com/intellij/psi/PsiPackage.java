// Stand-in for the host IDE platform API (com.intellij.psi.PsiPackage).
package com.intellij.psi;

public interface PsiPackage extends PsiNamedElement {
  String getQualifiedName();

  PsiDirectory[] getDirectories();

  PsiClass[] getClasses();
}
