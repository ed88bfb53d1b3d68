// Stand-in for the host IDE platform API (com.intellij.formatting.FormattingContext): what a formatting run starts from.
package com.intellij.formatting;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public class FormattingContext {
  private final PsiElement myElement;
  private final CodeStyleSettings mySettings;

  private FormattingContext(PsiElement element, CodeStyleSettings settings) {
    myElement = element;
    mySettings = settings;
  }

  public static FormattingContext create(PsiElement element) {
    return new FormattingContext(element, new CodeStyleSettings());
  }

  public static FormattingContext create(PsiElement element, CodeStyleSettings settings) {
    return new FormattingContext(element, settings);
  }

  public CodeStyleSettings getCodeStyleSettings() {
    return mySettings;
  }

  public PsiElement getPsiElement() {
    return myElement;
  }

  public PsiFile getContainingFile() {
    return myElement.getContainingFile();
  }
}
