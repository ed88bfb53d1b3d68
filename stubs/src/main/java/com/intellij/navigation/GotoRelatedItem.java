// Stand-in for the host IDE platform API (com.intellij.navigation.GotoRelatedItem): an element offered by "go to related", with its group.
package com.intellij.navigation;

import com.intellij.psi.PsiElement;

public class GotoRelatedItem {
  private final PsiElement myElement;
  private final String myGroup;

  public GotoRelatedItem(PsiElement element, String group) {
    myElement = element;
    myGroup = group;
  }

  public GotoRelatedItem(PsiElement element) {
    this(element, "");
  }

  public PsiElement getElement() {
    return myElement;
  }

  public String getGroup() {
    return myGroup;
  }
}
