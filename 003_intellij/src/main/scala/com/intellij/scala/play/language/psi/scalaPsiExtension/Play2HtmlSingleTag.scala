/*
 * Models a lazily parsed block expression that is also an XML element. Its context decides whether
 * it is a template part, which selects the HTML type in Play2HtmlTypeOwner and disables
 * expected-type checks. Declaration lookup also descends into nested tags.
 */
package com.intellij.scala.play.language.psi.scalaPsiExtension

import com.intellij.psi.{PsiElement, ResolveState}
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.tree.ILazyParseableElementType
import org.jetbrains.plugins.scala.lang.psi.api.expr.xml.ScXmlElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScBlock, ScFunctionExpr}
import org.jetbrains.plugins.scala.lang.psi.impl.expr.ScBlockExprImpl

final class Play2HtmlSingleTag(elementType: ILazyParseableElementType, buffer: CharSequence) extends ScBlockExprImpl(elementType, buffer) with ScBlock with ScXmlElement with Play2HtmlTypeOwner {
  override def toString: String = "Play 2 Html tag"

  override def isTemplatePart: Boolean = {
    getContext match {
      // A template part when the parent ambiguous block is one, or when a function expression sits
      // in between; a non-template ambiguous parent yields false.
      case ambiguousBlockExpr: AmbiguousBlockExpr if ambiguousBlockExpr.isTemplatePart => true
      case scFunctionExpr: ScFunctionExpr => {
        scFunctionExpr.getContext match {
          case ambiguousBlockExpr: AmbiguousBlockExpr => ambiguousBlockExpr.isTemplatePart
          case _ => false
        }
      }
      case _ => false
    }
  }

  override def processDeclarations(processor: PsiScopeProcessor,
                                   state: ResolveState,
                                   lastParent: PsiElement,
                                   place: PsiElement): Boolean = {
    // Stops at the first false: the block's own declarations come first, then each direct child
    // tag, with that tag's first child passed as lastParent.
    super[ScBlock].processDeclarations(processor, state, lastParent, place) &&
      findChildrenByClass(classOf[Play2HtmlSingleTag]).forall(childTag => childTag.processDeclarations(processor, state, childTag.getFirstChild, place))
  }

  override def needCheckExpectedType: Boolean = !isTemplatePart

}
