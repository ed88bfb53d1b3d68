// Stand-in for the host IDE platform API (com.intellij.psi.PsiElementFinder): extension "com.intellij.java.elementFinder".
package com.intellij.psi;

import com.intellij.psi.search.GlobalSearchScope;

public abstract class PsiElementFinder {
  public abstract PsiClass findClass(String qualifiedName, GlobalSearchScope scope);

  public abstract PsiClass[] findClasses(String qualifiedName, GlobalSearchScope scope);

  public PsiPackage findPackage(String qualifiedName) {
    return null;
  }

  public PsiClass[] getClasses(PsiPackage psiPackage, GlobalSearchScope scope) {
    return PsiClass.EMPTY_ARRAY;
  }
}
