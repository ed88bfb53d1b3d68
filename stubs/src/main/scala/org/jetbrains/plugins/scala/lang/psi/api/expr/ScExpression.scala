// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.expr): expressions of Scala code; their structure comes from the tree, their types are not inferred.
package org.jetbrains.plugins.scala.lang.psi.api.expr

import com.intellij.psi.{PsiElement, ResolveResult}
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.base.ScReference
import org.jetbrains.plugins.scala.lang.psi.api.base.types.ScTypeElement
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
import org.jetbrains.plugins.scala.lang.psi.types.result.{Failure, TypeResult}

trait ScExpression extends ScalaPsiElement {
  def `type`(): TypeResult = innerType

  /**
   * Never inferred in this stub, so type() fails for every expression except the literals that
   * override this, unlike the plugin.
   */
  protected def innerType: TypeResult = Failure("Types are not inferred by the stand-in host", projectContext)
}

trait ScBlock extends ScExpression {
  def caseClauses: Option[ScalaPsiElement] = None

  def isPartialFunction: Boolean = caseClauses.isDefined

  def needCheckExpectedType: Boolean = true

  def exprs: Seq[ScExpression] = getChildren.toSeq.collect { case e: ScExpression => e }

  def resultExpression: Option[ScExpression] = exprs.lastOption
}

trait ScBlockExpr extends ScBlock

trait ScFunctionExpr extends ScExpression {
  def parameters: Seq[ScParameter] = getChildren.toSeq.collect { case p: ScParameter => p }
}

trait ScArgumentExprList extends ScalaPsiElement {
  def exprs: Seq[ScExpression] = getChildren.toSeq.collect { case e: ScExpression => e }
}

trait ScReferenceExpression extends ScExpression with ScReference {
  def multiResolveScala(incomplete: Boolean): Array[ResolveResult] = multiResolve(incomplete)

  /**
   * Always empty in this stub, so bind() gives None and multiResolveScala finds nothing, whereas
   * the plugin resolves the reference.
   */
  def multiResolve(incomplete: Boolean): Array[ResolveResult] = ResolveResult.EMPTY_ARRAY

  def bind(): Option[org.jetbrains.plugins.scala.lang.resolve.ScalaResolveResult] =
    multiResolveScala(false).collectFirst { case r: org.jetbrains.plugins.scala.lang.resolve.ScalaResolveResult => r }
}

trait ScMethodCall extends ScExpression {
  def getInvokedExpr: ScExpression = findChildByClass(classOf[ScExpression])

  def getEffectiveInvokedExpr: ScExpression = getInvokedExpr

  def deepestInvokedExpr: ScExpression = getInvokedExpr match {
    case call: ScMethodCall => call.deepestInvokedExpr
    case e => e
  }

  def args: ScArgumentExprList = findChildByClass(classOf[ScArgumentExprList])

  def argumentExpressions: Seq[ScExpression] = Option(args).map(_.exprs).getOrElse(Seq.empty)

  def isNamedParametersEnabledEverywhere: Boolean = false

  override def accept(visitor: com.intellij.psi.PsiElementVisitor): Unit = visitor match {
    case scalaVisitor: org.jetbrains.plugins.scala.lang.psi.api.ScalaElementVisitor => scalaVisitor.visitMethodCallExpression(this)
    case _ => visitor.visitElement(this)
  }

  def argsElement: PsiElement = Option[PsiElement](args).getOrElse(getInvokedExpr)

  /** Missing and excess arguments against the resolved method's parameters, found by count. */
  def applicationProblems: Seq[org.jetbrains.plugins.scala.lang.psi.types.ApplicabilityProblem] = {
    import org.jetbrains.plugins.scala.lang.psi.types._
    getEffectiveInvokedExpr match {
      // ScReference.resolve gives null unless a subclass overrides it, so this usually yields no
      // problems; argument types are not compared with parameter types, as the plugin does.
      case ref: ScReferenceExpression => ref.resolve() match {
        case method: com.intellij.psi.PsiMethod =>
          import org.jetbrains.plugins.scala.extensions.PsiMethodExt
          val params = method.parameters
          params.drop(argumentExpressions.size).map(p => MissedValueParameter(Parameter(p.getName, new ScType { override def canonicalText: String = p.getType.getCanonicalText }))) ++
            argumentExpressions.drop(params.size).map(ExcessArgument)
        case _ => Seq.empty
      }
      case _ => Seq.empty
    }
  }
}

trait ScGenericCall extends ScExpression {
  def referencedExpr: ScExpression = findChildByClass(classOf[ScExpression])

  def typeArgs: org.jetbrains.plugins.scala.lang.psi.api.base.types.ScTypeArgs =
    findChildByClass(classOf[org.jetbrains.plugins.scala.lang.psi.api.base.types.ScTypeArgs])
}

trait ScInfixExpr extends ScExpression {
  private def operands = getChildren.toSeq.collect { case e: ScExpression => e }

  def left: ScExpression = operands.head

  def operation: ScReferenceExpression = operands(1).asInstanceOf[ScReferenceExpression]

  def right: ScExpression = operands.last
}

trait ScAssignment extends ScExpression {
  private def operands = getChildren.toSeq.collect { case e: ScExpression => e }

  def leftExpression: ScExpression = operands.head

  def referenceName: Option[String] = leftExpression match {
    case ref: ScReferenceExpression => Some(ref.refName)
    case _ => None
  }

  def rightExpression: Option[ScExpression] = operands.drop(1).headOption
}

trait ScTypedExpression extends ScExpression {
  def expr: ScExpression = findChildByClass(classOf[ScExpression])

  def typeElement: Option[ScTypeElement] = Option(findChildByClass(classOf[ScTypeElement]))
}

trait ScIf extends ScExpression

trait ScMatch extends ScExpression

