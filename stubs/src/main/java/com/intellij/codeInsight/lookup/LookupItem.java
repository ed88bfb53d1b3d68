// Stand-in for the host IDE platform API (com.intellij.codeInsight.lookup.LookupItem): a lookup item for an object, a PSI element or a string.
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

public class LookupItem<T> extends LookupElement {
  private final T myObject;
  private final String myLookupString;

  public LookupItem(T object, String lookupString) {
    myObject = object;
    myLookupString = lookupString;
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }

  public PsiElement getPsiElement() {
    return myObject instanceof PsiElement element ? element : null;
  }
}
