// Stand-in for the host IDE platform API (com.intellij.refactoring.rename.RenamePsiElementProcessor): prepares a rename, adding the
// elements renamed with the chosen one.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;

import java.util.Map;

public abstract class RenamePsiElementProcessor {
  public abstract boolean canProcessElement(PsiElement element);

  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames, SearchScope scope) {
    allRenames.put(element, newName);
  }
}
