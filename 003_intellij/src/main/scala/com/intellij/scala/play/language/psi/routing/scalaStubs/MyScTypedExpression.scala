/*
 * Typed-expression node for routes files that adds nothing to ScTypedExpressionImpl.
 */
package com.intellij.scala.play.language.psi.routing.scalaStubs

import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.impl.expr.ScTypedExpressionImpl

final class MyScTypedExpression(node: ASTNode) extends ScTypedExpressionImpl(node)
