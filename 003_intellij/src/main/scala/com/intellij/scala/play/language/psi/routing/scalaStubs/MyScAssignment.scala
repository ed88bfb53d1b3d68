/*
 * Scala assignment node for routes files that can tell whether its operator is the
 * default-parameter form.
 */
package com.intellij.scala.play.language.psi.routing.scalaStubs

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.psi.impl.expr.ScAssignmentImpl

final class MyScAssignment(node: ASTNode) extends ScAssignmentImpl(node) {
  // a default parameter in routes is written with the "?=" operator
  def isDefaultParameterAssignment: Boolean =
    // With no identifier child this gives false instead of failing on null.
    Option(findChildByType[PsiElement](ScalaTokenTypes.tIDENTIFIER)).exists(_.textMatches("?="))
}
