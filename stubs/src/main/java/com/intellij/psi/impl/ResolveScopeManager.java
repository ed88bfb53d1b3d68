// Stand-in for the host IDE platform API (com.intellij.psi.impl.ResolveScopeManager).
package com.intellij.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;

public class ResolveScopeManager {
  public static GlobalSearchScope getElementResolveScope(PsiElement element) {
    return GlobalSearchScope.allScope(element.getProject());
  }
}
