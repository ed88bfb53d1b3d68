// Stand-in for the host IDE platform API (com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler): an extension giving
// the targets of "go to declaration" at an element.
package com.intellij.codeInsight.navigation.actions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

public interface GotoDeclarationHandler {
  PsiElement[] getGotoDeclarationTargets(PsiElement sourceElement, int offset, Editor editor);

  String getActionText(DataContext context);
}
