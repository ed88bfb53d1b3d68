/*
 * Lazily parsed block expression that is also treated as a Scala XML expression for Play 2 Html,
 * and shows as "Play 2 Html" in toString.
 */
package com.intellij.scala.play.language.psi.scalaPsiExtension

import com.intellij.psi.tree.ILazyParseableElementType
import org.jetbrains.plugins.scala.lang.psi.api.expr.xml.ScXmlExpr
import org.jetbrains.plugins.scala.lang.psi.impl.expr.ScBlockExprImpl

final class Play2Html(elementType: ILazyParseableElementType, buffer: CharSequence)
    extends ScBlockExprImpl(elementType, buffer)
    with ScXmlExpr with Play2HtmlTypeOwner {

  override def toString: String = "Play 2 Html"
  /**
   * This is a template part only when its direct parent is an AmbiguousBlockExpr that is itself a
   * template part; any other parent gives false.
   */
  override def isTemplatePart = getParent match {
    case play: AmbiguousBlockExpr if play.isTemplatePart => true
    case _ => false
  }
}
