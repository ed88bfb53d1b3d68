// Stand-in for the host IDE platform API (com.intellij.psi.impl.file.PsiPackageImplementationHelper): the scope of a package's lookups.
package com.intellij.psi.impl.file;

import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.GlobalSearchScope;

public class PsiPackageImplementationHelper {
  private static final PsiPackageImplementationHelper INSTANCE = new PsiPackageImplementationHelper();

  public static PsiPackageImplementationHelper getInstance() {
    return INSTANCE;
  }

  public GlobalSearchScope adjustAllScope(PsiPackage psiPackage, GlobalSearchScope scope) {
    return scope;
  }
}
