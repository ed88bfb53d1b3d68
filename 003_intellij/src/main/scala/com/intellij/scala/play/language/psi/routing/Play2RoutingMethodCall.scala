package com.intellij.scala.play.language.psi.routing

import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.impl.expr.ScMethodCallImpl
import org.jetbrains.plugins.scala.lang.psi.types.result.TypeResult

/**
 * A routes method call that always permits named parameters and clears its ambiguity flag each
 * time its type is computed.
 */
class Play2RoutingMethodCall (node: ASTNode) extends ScMethodCallImpl(node) {
  @volatile
  var isAmbiguous: Boolean = false

  override protected def innerType: TypeResult = {
    val result = super.innerType
    // Cleared after the superclass computes the type, on every computation.
    isAmbiguous = false
    result
  }

  override def isNamedParametersEnabledEverywhere: Boolean = true
}
