// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.statements.params): parameters of Scala code.
package org.jetbrains.plugins.scala.lang.psi.api.statements.params

import com.intellij.psi.{PsiElement, PsiNamedElement, ResolveState}
import com.intellij.psi.scope.PsiScopeProcessor
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement

/**
 * Parameter PSI read from child nodes: the name is the identifier token, and the type comes from
 * the first type element, else Any or a failure. expectedParamType is always None, and setName
 * returns the parameter unrenamed, unlike PsiNamedElement, which renames it.
 */
trait ScParameter extends ScalaPsiElement with PsiNamedElement with com.intellij.psi.PsiParameter {
  override def getType: com.intellij.psi.PsiType = new com.intellij.psi.PsiType(paramType.flatMap(t => Option(t.typeElement)).map(_.getText).getOrElse("Any"))

  def expectedParamType: Option[org.jetbrains.plugins.scala.lang.psi.types.ScType] = None

  def `type`(): org.jetbrains.plugins.scala.lang.psi.types.result.TypeResult =
    paramType.flatMap(t => Option(t.typeElement)).map(_.`type`())
      .getOrElse(org.jetbrains.plugins.scala.lang.psi.types.result.Failure("No parameter type", projectContext))

  override def getName: String = Option(getNode.findChildByType(org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes.tIDENTIFIER)).map(_.getText).orNull

  override def setName(name: String): PsiElement = this

  def paramType: Option[ScParameterType] = getChildren.collectFirst { case t: ScParameterType => t }
}

trait ScParameterType extends ScalaPsiElement {
  def typeElement: org.jetbrains.plugins.scala.lang.psi.api.base.types.ScTypeElement =
    getChildren.collectFirst { case t: org.jetbrains.plugins.scala.lang.psi.api.base.types.ScTypeElement => t }.orNull
}

trait ScParameterClause extends ScalaPsiElement {
  def parameters: Seq[ScParameter] = getChildren.toSeq.collect { case p: ScParameter => p }

  def effectiveParameters: Seq[ScParameter] = parameters
}

trait ScParameters extends ScalaPsiElement with com.intellij.psi.PsiParameterList {
  override def getParametersCount: Int = clauses.map(_.parameters.size).sum

  override def getParameters: Array[com.intellij.psi.PsiParameter] = clauses.flatMap(_.parameters).toArray

  def clauses: Seq[ScParameterClause] = getChildren.toSeq.collect { case c: ScParameterClause => c }

  override def processDeclarations(processor: PsiScopeProcessor, state: ResolveState, lastParent: PsiElement, place: PsiElement): Boolean =
    clauses.flatMap(_.parameters).forall(processor.execute(_, state))
}
