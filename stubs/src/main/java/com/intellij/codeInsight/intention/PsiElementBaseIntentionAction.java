// Stand-in for the host IDE platform API (com.intellij.codeInsight.intention.PsiElementBaseIntentionAction): an intention offered on the element at the caret.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class PsiElementBaseIntentionAction extends com.intellij.codeInsight.intention.impl.BaseIntentionAction {
  public abstract boolean isAvailable(Project project, Editor editor, PsiElement element);

  public abstract void invoke(Project project, Editor editor, PsiElement element);

  public abstract String getFamilyName();

  public com.intellij.codeInsight.intention.preview.IntentionPreviewInfo generatePreview(Project project, Editor editor, com.intellij.psi.PsiFile file) {
    return com.intellij.codeInsight.intention.preview.IntentionPreviewInfo.EMPTY;
  }

  /**
   * Gives the family name here; the platform's BaseIntentionAction returns the text set with
   * setText.
   */
  public String getText() {
    return getFamilyName();
  }
}
