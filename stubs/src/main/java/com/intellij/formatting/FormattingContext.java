// Stand-in for the host IDE platform API (com.intellij.formatting.FormattingContext): what a formatting run starts from.
package com.intellij.formatting;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class FormattingContext {
  private final PsiElement myElement;

  private FormattingContext(PsiElement element) {
    myElement = element;
  }

  public static FormattingContext create(PsiElement element) {
    return new FormattingContext(element);
  }

  public PsiElement getPsiElement() {
    return myElement;
  }

  public PsiFile getContainingFile() {
    return myElement.getContainingFile();
  }
}
