/*
 * Reuses the Scala literal implementation but reports the HTML routing language instead of the
 * inherited one.
 */
package com.intellij.scala.play.language.psi.routing.scalaStubs

import com.intellij.scala.play.language.routing.Play2HtmlRoutingLanguage
import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.impl.base.ScLiteralImpl

class MyScLiteral(node: ASTNode) extends ScLiteralImpl(node) {
  override def getLanguage() = Play2HtmlRoutingLanguage.instance
}
