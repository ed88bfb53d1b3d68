/*
 * Decides whether a parse error in a Play 2 template is shown, on top of the platform's
 * template-language filter, which is given the expression-start token set and the template view
 * provider class. Closing-tag errors under Scala are judged by their enclosing block. Other errors
 * from known sub-languages are judged by the base-language token just after the error offset.
 * Errors touching an expression start are hidden.
 */
package com.intellij.scala.play.language.highlighting

import com.intellij.codeInsight.highlighting.TemplateLanguageErrorFilter
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.psi.tree.TokenSet
import com.intellij.psi.{FileViewProvider, PsiErrorElement}
import com.intellij.scala.play.language.Play2TemplateFileViewProvider
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes._
import com.intellij.scala.play.language.psi.scalaPsiExtension.Play2ScBlockExpr
import com.intellij.xml.psi.XmlPsiBundle
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.extensions._

object Play2TemplateErrorFilter {
  private val MARKED_SET: TokenSet = TokenSet.create(SCALA_PLAY_EXPRESSION_START)
  private val VIEW_PROVIDER_CLASS: Class[Play2TemplateFileViewProvider] = classOf[Play2TemplateFileViewProvider]
  private def getTagMatchesNothingText: String = XmlPsiBundle.message("xml.parsing.closing.tag.matches.nothing")
}

class Play2TemplateErrorFilter
  extends TemplateLanguageErrorFilter(Play2TemplateErrorFilter.MARKED_SET, Play2TemplateErrorFilter.VIEW_PROVIDER_CLASS) {
  import Play2TemplateErrorFilter._
  
  override def shouldHighlightErrorElement(element: PsiErrorElement): Boolean = {   
    val elLanguage = element.getParent.getLanguage

    // A Scala "closing tag matches nothing" error is hidden inside any Play2ScBlockExpr ancestor
    // and shown otherwise, skipping the token checks below.
    if (elLanguage == ScalaLanguage.INSTANCE && 
        element.getErrorDescription == getTagMatchesNothingText) return !element.parents.exists(_.isInstanceOf[Play2ScBlockExpr])
    
    val viewProvider = element.getContainingFile.getViewProvider match {
      case pvd: Play2TemplateFileViewProvider if isKnownSubLanguage(elLanguage) => pvd
      // For injected fragments, the first injected element's file supplies the view provider; with
      // no injected files the error stays shown.
      case pvd: FileViewProvider if isKnownSubLanguage(elLanguage) => {
        val shreds = InjectedLanguageManager.getInstance(element.getProject).getInjectedPsiFiles(element)
        if (shreds == null || shreds.isEmpty) return true
        shreds.get(0).first.getContainingFile.getViewProvider
      }
      case _ => return true
    }

    // Looks one character past the error offset in the base language; with no element there,
    // forall yields true and the error is shown.
    Option(viewProvider.findElementAt(element.getTextOffset + 1, viewProvider.getBaseLanguage))
      .map(psi => (psi, psi.getNode.getElementType))
      .forall {
      case (_, SCALA_PLAY_EXPRESSION_START) => false
      // Non-blank template text hides the error only when its next sibling is an expression start;
      // a Scala expression hides it only when preceded by one.
      case (psiEl, TEMPLATE_TEXT) if psiEl.getText.trim.length != 0 =>
        val next = psiEl.getNextSibling
        next == null || next.getNode.getElementType != SCALA_PLAY_EXPRESSION_START
      case (psiEl, SCALA_PLAY_EXPRESSION) =>
        val prev = psiEl.getPrevSibling
        prev == null || prev.getNode.getElementType != SCALA_PLAY_EXPRESSION_START
      case _ => true
    }
  }
}
