/*
 * After Enter in a Play routes file, reformats the whole file when project settings turn on
 * auto-formatting and the routing line just finished ends in a method call or reference. It
 * commits the document, finds the element before the newline, climbs to its enclosing routing line
 * and checks that line's last child. Other files, or disabled settings, return Continue untouched.
 */
package com.intellij.scala.play.language.formatting.routes

import com.intellij.codeInsight.editorActions.enter.{EnterHandlerDelegate, EnterHandlerDelegateAdapter}
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiFile
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens._
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import com.intellij.scala.play.settings.Play2ProjectSettings
import org.jetbrains.plugins.scala.editor.EditorExt
import org.jetbrains.plugins.scala.extensions.inWriteAction

class Play2RoutesEnterHandler extends EnterHandlerDelegateAdapter {
  override def postProcessEnter(file: PsiFile, editor: Editor, dataContext: DataContext): EnterHandlerDelegate.Result = {
    val settings = Play2ProjectSettings.getInstance(file.getProject)

    file match {
      case _: Play2HtmlRoutingPsiFile if settings != null && settings.USE_AUTO_FORMATTING_IN_ROUTES =>

        val offset = editor.getCaretModel.getOffset
        // After Enter the caret follows the new line break, so offset - 2 is the last character of
        // the previous line; offsets 0 and 1 have no such character.
        if (offset < 2) return EnterHandlerDelegate.Result.Continue

        // Commit first so the PSI tree includes the typed line break and findElementAt works on
        // current text.
        EditorExt(editor).commitDocument(file.getProject)

        // walk up to the enclosing routing line
        var element = file.findElementAt(offset - 2)
        // Stops at a routing line, or at null or a node-less element when the caret was not inside
        // one.
        while (element != null &&
          element.getNode != null &&
          element.getNode.getElementType != PLAY_2_ROUTING_LINE) {
          element = element.getParent
        }

        if (element == null || element.getNode == null) return EnterHandlerDelegate.Result.Continue
        // Only a line ending in a call or reference counts as finished; this matches isIncomplete
        // in Play2RoutesFileBlock.
        element.getLastChild.getNode.getElementType match {
          case PLAY_2_ROUTING_METHOD_CALL | PLAY_2_ROUTING_REFERENCE =>
            inWriteAction {
              CodeStyleManager.getInstance(file.getProject).reformat(file)
            }
          case _ => //do nothing
        }

        super.postProcessEnter(file, editor, dataContext)

      case _ => EnterHandlerDelegate.Result.Continue
    }
  }
}
