/*
 * A final subclass of the Scala plugin's infix expression implementation, with no added behaviour.
 */
package com.intellij.scala.play.language.psi.routing.scalaStubs

import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.impl.expr.ScInfixExprImpl

final class MyScInfixExpr(node: ASTNode) extends ScInfixExprImpl(node) {

}
