// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.types): the problems of applying a method to arguments.
// The stand-in host finds missing and excess arguments by count; the other kinds need type inference and are never found.
package org.jetbrains.plugins.scala.lang.psi.types

import com.intellij.psi.PsiElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScAssignment, ScExpression}

sealed trait ApplicabilityProblem

/**
 * Only a name and a type here; the Scala plugin's Parameter also carries default, repeated and
 * by-name flags and an index.
 */
case class Parameter(name: String, paramType: ScType)

case class MissedValueParameter(parameter: Parameter) extends ApplicabilityProblem
case object DoesNotTakeParameters extends ApplicabilityProblem
case class ExcessArgument(argument: ScExpression) extends ApplicabilityProblem
case class TypeMismatch(expression: ScExpression, expectedType: ScType) extends ApplicabilityProblem
case class MalformedDefinition(name: String) extends ApplicabilityProblem
case class UnresolvedParameter(assignment: ScAssignment) extends ApplicabilityProblem
case class ExpansionForNonRepeatedParameter(expression: ScExpression) extends ApplicabilityProblem
case class PositionalAfterNamedArgument(argument: ScExpression) extends ApplicabilityProblem
case object WrongTypeParameterInferred extends ApplicabilityProblem
case object ExpectedTypeMismatch extends ApplicabilityProblem
case class DefaultTypeParameterMismatch(expected: ScType, actual: ScType) extends ApplicabilityProblem
case class UnexpectedUsingArgClause(element: PsiElement) extends ApplicabilityProblem
case class ParameterSpecifiedMultipleTimes(assignment: ScAssignment) extends ApplicabilityProblem
case class MissedParametersClause(element: PsiElement) extends ApplicabilityProblem
case class MissedTypeParameter(name: String) extends ApplicabilityProblem
case object DoesNotTakeTypeParameters extends ApplicabilityProblem
case class ExcessTypeArgument(element: PsiElement) extends ApplicabilityProblem
case class NotFoundImplicitParameter(tpe: ScType) extends ApplicabilityProblem
case class AmbiguousImplicitParameters(tpe: ScType) extends ApplicabilityProblem
case class IncompleteCallSyntax(description: String) extends ApplicabilityProblem
case class InternalApplicabilityProblem(description: String) extends ApplicabilityProblem
case object TypeIsNotStable extends ApplicabilityProblem
case class WrongNamedParameterName(assignment: ScAssignment) extends ApplicabilityProblem
