/*
 * Reuses the Scala infix-expression implementation but reports the HTML routing language instead
 * of the language it would otherwise inherit.
 */
package com.intellij.scala.play.language.psi.routing.scalaStubs

import com.intellij.scala.play.language.routing.Play2HtmlRoutingLanguage
import com.intellij.lang.{Language, ASTNode}
import org.jetbrains.plugins.scala.lang.psi.impl.expr.ScInfixExprImpl

class MyScInfixExpr(node: ASTNode) extends ScInfixExprImpl(node) {
  override def getLanguage(): Language = Play2HtmlRoutingLanguage.instance
}
