// Stand-in for the host IDE platform API (com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate): runs when Enter is typed.
package com.intellij.codeInsight.editorActions.enter;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public interface EnterHandlerDelegate {
  enum Result {
    Continue, Stop
  }

  /** After the line break was inserted; the caret follows it. */
  Result postProcessEnter(PsiFile file, Editor editor, DataContext dataContext);
}
