/*
 * Routing-file method call node that reports named parameters as enabled everywhere, overriding
 * the inherited setting.
 */
package com.intellij.scala.play.language.psi.routing

import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.impl.expr.ScMethodCallImpl

class Play2RoutingMethodCall(node: ASTNode) extends ScMethodCallImpl(node) {
  override def isNamedParametersEnabledEverywhere = true
}
