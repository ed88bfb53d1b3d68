/*
 * Starts an in-place rename of a static path segment in a Play routes file.
 * isAvailableOnDataContext allows the rename only when there is an editor, in-place rename is
 * turned on, the file is a routing file and the caret sits on a static path identifier token.
 * isRenaming delegates to that check, so both invoke overloads repeat it. The caret element, or
 * its named URL-part parent, is then passed to Play2RoutingPathInplaceRefactoring.
 */
package com.intellij.scala
package play.language.support

import com.intellij.openapi.actionSystem.{CommonDataKeys, DataContext}
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.{PsiElement, PsiFile, PsiNamedElement}
import com.intellij.refactoring.rename.RenameHandler
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.language.psi.Play2ScalaPsiNamedUrlPart
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import org.jetbrains.plugins.scala.lang.refactoring.ScalaRefactoringActionHandler

class Play2RoutingRenameHandler extends RenameHandler with ScalaRefactoringActionHandler {

  override def invoke(file: PsiFile)(implicit project: Project, editor: Editor, dataContext: DataContext): Unit = {
    if (isRenaming(dataContext)) {
      // The caret offset picks the leaf token; a null result, such as at end of file, does
      // nothing.
      val element = file.findElementAt(editor.getCaretModel.getOffset)

      if (element != null) {
        invoke(Array(element))
      }
    }
  }

  override def invoke(elements: Array[PsiElement])(implicit project: Project, dataContext: DataContext): Unit = {
    // Exactly one element is renamed; a null, empty or multi-element array is ignored.
    if (isRenaming(dataContext) && elements != null && elements.length == 1) {
      elements(0) match {
        case namedElement: Play2ScalaPsiNamedUrlPart =>
          refactor(namedElement, dataContext, project)
        // A bare identifier token is accepted only when its parent is a named URL part; any other
        // parent silently does nothing.
        case element: PsiElement if element != null && element.getNode.getElementType == Play2TemplateElementTypes.rPATH_STATIC_IDENTIFIER =>
          element.getParent match {
            case namedElement: Play2ScalaPsiNamedUrlPart =>
              refactor(namedElement, dataContext, project)
            case _ =>
          }
        case _ =>
      }
    }
  }

  override def isAvailableOnDataContext(dataContext: DataContext): Boolean = {
    val editor = CommonDataKeys.EDITOR.getData(dataContext)

    // With no editor, or with in-place rename disabled in the editor settings, the handler reports
    // itself unavailable.
    if (editor != null && editor.getSettings.isVariableInplaceRenameEnabled) {
      CommonDataKeys.PSI_FILE.getData(dataContext) match {
        case psiFile: Play2HtmlRoutingPsiFile =>
          val element: PsiElement = psiFile.findElementAt(editor.getCaretModel.getOffset)
          if (element != null && element.getNode.getElementType == Play2TemplateElementTypes.rPATH_STATIC_IDENTIFIER) true
          else false
        case _ => false
      }
    } else false
  }

  override def isRenaming(dataContext: DataContext): Boolean = isAvailableOnDataContext(dataContext)

  /**
   * The suggestion set holds only the element's current text, so the in-place editor starts from
   * the existing segment name.
   */
  private def getNameSuggestions(namedElement: PsiNamedElement) = {
    val s = new java.util.LinkedHashSet[String]
    for (str <- Seq(namedElement.getText))
      s.add(str)
    s
  }

  /**
   * The editor comes from the data context, so this relies on the availability check having
   * already confirmed it is non-null.
   */
  private def refactor(namedElement: PsiNamedElement, dataContext: DataContext, project: Project): Unit = {
    val renamer = new Play2RoutingPathInplaceRefactoring(
      CommonDataKeys.EDITOR.getData(dataContext), namedElement, project
    )
    renamer.performInplaceRefactoring(getNameSuggestions(namedElement))
  }
}
