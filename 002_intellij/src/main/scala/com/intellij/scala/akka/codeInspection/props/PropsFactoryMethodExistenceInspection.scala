package com.intellij.scala.akka.codeInspection.props

import com.intellij.openapi.project.Project
import com.intellij.psi.{PsiElement, PsiFile}
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScExpression, ScMethodCall}
import org.jetbrains.plugins.scala.lang.psi.api.statements.{ScFunction, ScFunctionDefinition}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScClass, ScObject}
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementFactory

object PropsFactoryMethodExistenceInspection {
  /** The factory methods of the actor's companion: methods returning `Props(classOf[Actor], ...)`. */
  class PropsFactoryMethodsFinder(actorType: ScClass, project: Project) {
    /** The factory method that takes as many parameters as there are arguments. */
    def findMethod(parameters: Seq[ScExpression]): Option[ScFunctionDefinition] =
      new PropsParametersInspection.PropsConstructorsFinder(actorType, project).actorCompanion.toSeq
        .flatMap(_.members)
        .collect { case f: ScFunctionDefinition => f }
        .find { f =>
          val arity = Option(f.paramClauses).map(_.clauses.map(_.parameters.size).sum).getOrElse(0)
          arity == parameters.size && f.body.exists {
            case PropsCall(actor, _) => actor == actorType
            case _ => false
          }
        }
  }

  /** Replaces the `Props(...)` call with a call of the companion's factory method on the same arguments. */
  case class QuickFix(companionObject: ScObject, factoryMethod: ScFunction, parameters: Seq[ScExpression], call: ScMethodCall) {
    def invoke(project: Project, file: PsiFile, startElement: PsiElement, endElement: PsiElement): Unit = {
      val text = s"${companionObject.name}.${factoryMethod.name}(${parameters.map(_.getText).mkString(", ")})"
      startElement.replace(ScalaPsiElementFactory.createExpressionFromText(text, startElement))
    }
  }
}
