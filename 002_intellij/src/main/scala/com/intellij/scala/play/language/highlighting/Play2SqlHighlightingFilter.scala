/*
 * Decides whether a parser error in a Play project is highlighted. It hides only a lone "#" error
 * in a .sql file under a directory whose name contains "evolution", when a comment follows it.
 * Every earlier check that fails, such as Play not being installed or an invalid file, keeps the
 * error shown.
 */
package com.intellij.scala.play.language.highlighting

import com.intellij.codeInsight.highlighting.HighlightErrorFilter
import com.intellij.psi.{PsiComment, PsiDirectory, PsiErrorElement}
import com.intellij.scala.play.util.Play2Util
import org.jetbrains.plugins.scala.extensions._

class Play2SqlHighlightingFilter extends HighlightErrorFilter {

  override def shouldHighlightErrorElement(element: PsiErrorElement): Boolean = {
    if (!Play2Util.isInstalled(element.getProject)) return true

    val psiFile = element.getContainingFile
    if (!psiFile.isValid) return true

    val virtualFile = psiFile.getVirtualFile
    if ((virtualFile == null) || !virtualFile.isValid) return true

    val psiParents = psiFile.parents
    if (!psiParents.exists {
      case dir: PsiDirectory => dir.getName.contains("evolution")
      case _ => false
    }) return true

    val extension = virtualFile.getExtension
    // Only a "#" error whose next non-whitespace sibling is a comment is hidden; any other error
    // text in these files still returns true.
    if (extension == "sql" && element.getText == "#") {
      element.getNextSiblingNotWhitespace match {
        case _: PsiComment => false
        case _ => true
      }
    } else true
  }
}
