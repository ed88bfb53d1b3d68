// Stand-in for the host IDE platform API (com.intellij.codeInsight.lookup.LookupElementDecorator): a variant wrapping another.
package com.intellij.codeInsight.lookup;

import com.intellij.psi.PsiElement;

public abstract class LookupElementDecorator<T extends LookupElement> extends LookupElement {
  private final T myDelegate;

  protected LookupElementDecorator(T delegate) {
    myDelegate = delegate;
  }

  public T getDelegate() {
    return myDelegate;
  }

  @Override
  public String getLookupString() {
    return myDelegate.getLookupString();
  }

  @Override
  public PsiElement getPsiElement() {
    return myDelegate.getPsiElement();
  }
}
