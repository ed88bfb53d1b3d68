// Stand-in for the host IDE platform API (com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegateAdapter): a delegate doing nothing.
package com.intellij.codeInsight.editorActions.enter;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public class EnterHandlerDelegateAdapter implements EnterHandlerDelegate {
  @Override
  public Result postProcessEnter(PsiFile file, Editor editor, DataContext dataContext) {
    return Result.Continue;
  }
}
