// Stand-in for the host IDE platform API (com.intellij.psi.search.LocalSearchScope): a search within given elements.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

public class LocalSearchScope extends SearchScope {
  private final PsiElement[] myScope;

  public LocalSearchScope(PsiElement scope) {
    myScope = new PsiElement[]{scope};
  }

  public LocalSearchScope(PsiElement[] scope) {
    myScope = scope;
  }

  public PsiElement[] getScope() {
    return myScope;
  }
}
