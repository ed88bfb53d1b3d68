/*
 * After Enter in a Play 2 routes file, reformats the whole file when the caret sits inside a
 * routing line ending in a method call or reference. Other files, and carets that don't resolve to
 * a routing line, just continue Enter processing.
 */
package com.intellij.scala.play.language.formatting.routes

import com.intellij.codeInsight.editorActions.enter.{EnterHandlerDelegate, EnterHandlerDelegateAdapter}
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.{PsiElement, PsiFile}
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens._
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import org.jetbrains.plugins.scala.extensions._

class Play2RoutesEnterHandler extends EnterHandlerDelegateAdapter {
  override def postProcessEnter(file: PsiFile, editor: Editor, dataContext: DataContext): EnterHandlerDelegate.Result = {
    file match {
      case _: Play2HtmlRoutingPsiFile =>
        val offset = editor.getCaretModel.getOffset
        // Offsets 0 and 1 have no character two places back to inspect.
        if (offset < 2) return EnterHandlerDelegate.Result.Continue
        var element: PsiElement = file.findElementAt(offset - 2)
        // Climbs from the element two characters before the caret until reaching the enclosing
        // routing line, or a null element or node.
        while (element != null && element.getNode != null && element.getNode.getElementType != PLAY_2_ROUTING_LINE) {
          element = element.getParent
        }
        if (element != null && element.getNode != null) {
          // Reformatting modifies the document, hence the write action.
          if (element.getLastChild.getNode.getElementType == PLAY_2_ROUTING_METHOD_CALL  ||
              element.getLastChild.getNode.getElementType == PLAY_2_ROUTING_REFERENCE)
              inWriteAction {
                CodeStyleManager.getInstance(file.getProject).reformat(file)
              }
          super.postProcessEnter(file, editor, dataContext)
        } else {
          EnterHandlerDelegate.Result.Continue
        }
      case _ => EnterHandlerDelegate.Result.Continue
    }
  }
}
