// Stand-in for the host IDE's Enter action (com.intellij.codeInsight.editorActions.EnterHandler): breaks the line at the caret,
// then runs the registered enterHandlerDelegate extensions until one stops.
package com.intellij.codeInsight.editorActions;

import com.intellij.codeInsight.editorActions.enter.EnterHandlerDelegate;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.PluginRegistry;
import com.intellij.psi.PsiFile;

public final class EnterHandler {
  private EnterHandler() {
  }

  public static void execute(PsiFile file, Editor editor) {
    int offset = editor.getCaretModel().getOffset();
    editor.getDocument().insertString(offset, "\n");
    editor.getCaretModel().moveToOffset(offset + 1);
    for (EnterHandlerDelegate delegate : PluginRegistry.<EnterHandlerDelegate>extensions("com.intellij.enterHandlerDelegate")) {
      if (delegate.postProcessEnter(file, editor, DataContext.EMPTY_CONTEXT) == EnterHandlerDelegate.Result.Stop) break;
    }
  }
}
