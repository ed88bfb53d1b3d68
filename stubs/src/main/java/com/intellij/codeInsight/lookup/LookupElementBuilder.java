// Stand-in for the host IDE platform API (com.intellij.codeInsight.lookup.LookupElementBuilder): a variant built from a string or a named element.
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import javax.swing.Icon;

public final class LookupElementBuilder extends LookupElement {
  private final String myLookupString;
  private final PsiElement myElement;

  private LookupElementBuilder(String lookupString, PsiElement element) {
    myLookupString = lookupString;
    myElement = element;
  }

  public static LookupElementBuilder create(String lookupString) {
    return new LookupElementBuilder(lookupString, null);
  }

  public static LookupElementBuilder create(PsiNamedElement element) {
    return new LookupElementBuilder(element.getName(), element);
  }

  /**
   * Ignores the icon and returns this builder, whereas the platform's builder returns a new copy
   * carrying the icon.
   */
  public LookupElementBuilder withIcon(Icon icon) {
    return this;
  }

  public LookupElementBuilder bold() {
    return this;
  }

  @Override
  public String getLookupString() {
    return myLookupString;
  }

  @Override
  public PsiElement getPsiElement() {
    return myElement;
  }
}
