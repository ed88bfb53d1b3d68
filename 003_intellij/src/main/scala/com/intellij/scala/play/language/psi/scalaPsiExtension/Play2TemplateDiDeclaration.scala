/*
 * A PSI node for a Play template's dependency-injection declaration. It is built on the Scala
 * function definition and lets name resolution see only its parameter list. It reports no
 * modifiers and no return usages.
 */
package com.intellij.scala.play.language.psi.scalaPsiExtension

import com.intellij.lang.ASTNode
import com.intellij.psi.{PsiElement, ResolveState}
import com.intellij.psi.scope.PsiScopeProcessor
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameters
import org.jetbrains.plugins.scala.lang.psi.impl.statements.ScFunctionDefinitionImpl

class Play2TemplateDiDeclaration(node: ASTNode) extends ScFunctionDefinitionImpl(null, null, node) {

  def scParameters: Option[ScParameters] = findChild[ScParameters]

  override def processDeclarations(processor: PsiScopeProcessor, state: ResolveState, lastParent: PsiElement, place: PsiElement): Boolean = {
    // With no parameters child, exists yields false, so the scope walk stops here; otherwise the
    // parameters' own result is passed up.
    scParameters.exists(_.processDeclarations(processor, state, lastParent, place))
  }

  override def toString(): String = "TemplateDiDeclaration"

  /**
   * Every modifier query answers false, whatever the name.
   */
  override def hasModifierProperty(name: String): Boolean = false

  /**
   * Parameters are offered to resolution only when the declaration has a body.
   */
  override protected def shouldProcessParameters(lastParent: PsiElement): Boolean = body.nonEmpty

  override def returnUsages: Set[ScExpression] = Set.empty
}
