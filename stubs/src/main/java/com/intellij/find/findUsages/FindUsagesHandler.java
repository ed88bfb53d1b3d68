// Stand-in for the host IDE platform API (com.intellij.find.findUsages.FindUsagesHandler): finds the usages of an element.
package com.intellij.find.findUsages;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;

import java.util.Collection;
import java.util.List;

public class FindUsagesHandler {
  private final PsiElement myElement;

  public FindUsagesHandler(PsiElement element) {
    myElement = element;
  }

  public PsiElement getPsiElement() {
    return myElement;
  }

  public Collection<PsiReference> findReferencesToHighlight(PsiElement target, SearchScope searchScope) {
    return List.of();
  }
}
