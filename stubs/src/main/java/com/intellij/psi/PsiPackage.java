// Stand-in for the host IDE platform API (com.intellij.psi.PsiPackage).
package com.intellij.psi;

public interface PsiPackage extends PsiNamedElement {
  String getQualifiedName();

  PsiDirectory[] getDirectories();

  PsiDirectory[] getDirectories(com.intellij.psi.search.GlobalSearchScope scope);

  PsiPackage[] getSubPackages(com.intellij.psi.search.GlobalSearchScope scope);

  boolean containsClassNamed(String name);

  PsiClass[] findClassByShortName(String name, com.intellij.psi.search.GlobalSearchScope scope);

  PsiClass[] getClasses();
}
