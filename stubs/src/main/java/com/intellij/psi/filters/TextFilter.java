// Stand-in for the host IDE platform API (com.intellij.psi.filters.TextFilter): accepts an element with the given text.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;

public class TextFilter implements ElementFilter {
  private final String myText;

  public TextFilter(String text) {
    myText = text;
  }

  @Override
  public boolean isAcceptable(Object element, PsiElement context) {
    return element instanceof PsiElement e && myText.equals(e.getText());
  }
}
