// Stand-in for the host IDE platform API (com.intellij.codeInsight.lookup.LookupElement): one completion variant.
package com.intellij.codeInsight.lookup;

import java.util.Set;

public abstract class LookupElement {
  public abstract String getLookupString();

  public com.intellij.psi.PsiElement getPsiElement() {
    return null;
  }

  public Set<String> getAllLookupStrings() {
    return Set.of(getLookupString());
  }
}
