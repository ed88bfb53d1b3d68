/*
 * Allows Emmet abbreviation expansion in Play templates, reusing the XML generator with its own
 * context test. Wrapping always passes once the language matches. Otherwise expansion is refused
 * inside XML comments and allowed in XML text. Elsewhere it is allowed only where the parent,
 * looking through one error element, is a template-part block or the XML document.
 */
package com.intellij.scala.play.language.support

import com.intellij.codeInsight.template.emmet.generators.XmlZenCodingGeneratorImpl
import com.intellij.psi._
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.xml._
import com.intellij.scala.play.language.psi.scalaPsiExtension.AmbiguousBlockExpr

class Play2ZenCodingGenerator extends XmlZenCodingGeneratorImpl {
  override def isMyContext(context: PsiElement, wrapping: Boolean): Boolean =
    isMyLanguage(context.getLanguage) && (wrapping || checkContext(context))

  private def checkContext(element: PsiElement): Boolean = {
    // The comment check comes first, so expansion is refused for text inside a comment even when
    // that text is also under XML text.
    if (PsiTreeUtil.getParentOfType(element, classOf[XmlComment]) != null) {
      false
    } else if (PsiTreeUtil.getParentOfType(element, classOf[XmlText]) != null) {
      true
    } else {
      val parent = element.getParent match {
        case err: PsiErrorElement => err.getParent // look through an error element to its parent
        case t => t
      }
      parent match {
        case f: AmbiguousBlockExpr if f.isTemplatePart => true
        case _: XmlDocument => true
        case _ => false
      }
    }
  }
}
