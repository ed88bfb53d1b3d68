/*
 * Inspects Play 2 routes files and reports handler problems through one ProblemsHolder. The
 * visitor flags unresolved controller references, offering a create-controller fix when the
 * qualifier resolves, and handler functions that have no body in source files. For each handler
 * call it flags literal arguments, with two rewrite fixes, and named arguments whose declared type
 * does not fit the handler parameter. It also flags ambiguous overloaded calls and a subset of the
 * Scala plugin's applicability problems. The companion's quick fixes share one applyFix, which
 * reads the literal's type text, and each subclass builds its own replacement element.
 */
package com.intellij.scala.play.language.inspections.routing

import com.intellij.codeInspection.{LocalInspectionTool, LocalQuickFix, ProblemDescriptor, ProblemHighlightType, ProblemsHolder}
import com.intellij.openapi.project.Project
import com.intellij.psi.{PsiClass, PsiElement, PsiElementVisitor, PsiMethod, PsiParameter}
import com.intellij.psi.tree.TokenSet
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.language.psi.routing.{Play2RoutingMethodCall, Play2RoutingReference}
import com.intellij.scala.play.language.psi.util.Play2PsiElementFactory
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.scala.ScalaBundle
import org.jetbrains.plugins.scala.extensions.{PsiMethodExt, PsiTypeExt}
import org.jetbrains.plugins.scala.incremental.Highlighting.ElementHighlightingExt
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.base.ScLiteral
import org.jetbrains.plugins.scala.lang.psi.api.base.types.{ScTypeElement, ScTypeElementExt}
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScAssignment, ScExpression, ScInfixExpr, ScMethodCall, ScReferenceExpression}
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager
import org.jetbrains.plugins.scala.lang.psi.types.{AmbiguousImplicitParameters, DefaultTypeParameterMismatch, DoesNotTakeParameters, DoesNotTakeTypeParameters, ExcessArgument, ExcessTypeArgument, ExpansionForNonRepeatedParameter, ExpectedTypeMismatch, IncompleteCallSyntax, InternalApplicabilityProblem, MalformedDefinition, MissedParametersClause, MissedTypeParameter, MissedValueParameter, NotFoundImplicitParameter, ParameterSpecifiedMultipleTimes, PositionalAfterNamedArgument, ScType, ScTypeExt, TypeIsNotStable, TypeMismatch, TypePresentationContext, UnexpectedUsingArgClause, UnresolvedParameter, WrongNamedParameterName, WrongTypeParameterInferred}
import org.jetbrains.plugins.scala.lang.psi.types.api.designator.ScDesignatorType
import org.jetbrains.plugins.scala.lang.psi.types.api.StdType
import org.jetbrains.plugins.scala.project.ProjectContext
import org.jetbrains.plugins.scala.lang.psi.types.Context

import scala.annotation.nowarn

class RoutingBadHandlerInspection extends LocalInspectionTool {

  import RoutingBadHandlerInspection._

  override def isEnabledByDefault(): Boolean = true

  override def getDisplayName(): String = Play2Bundle.message("play.2.routing.action.inspection")

  override def getShortName(): String = "Play2RoutingActionInspection"

  /**
   * Both registrations for unresolved references in visitGeneratorReference use this error level.
   */
  private def cannotResolveHighlighting: ProblemHighlightType =
    ProblemHighlightType.ERROR

  override def buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor =
    new Play2RoutingVisitor {
      // Computed once per visitor and reused to convert Java parameter types and to look up the
      // standard Nothing type.
      private val project: ProjectContext = ProjectContext.fromProject(holder.getProject)

      // Fallback when a type cannot be computed; as the assigned type, Nothing conforms to any
      // parameter type, so a fallback there raises no mismatch.
      private val bottomType: StdType = project.stdTypes.Nothing

      // Checks a named argument against the handler parameter at the same position; it returns
      // early unless the argument's name equals that parameter's name.
      private def checkPlayMethodParameter(paramExpr: ScAssignment, expectedParam: PsiParameter): Unit = {
        paramExpr.referenceName match {
          case Some(name) if name == expectedParam.getName =>
          case _                                           => return
        }
        // The declared type is the last simple or generic type child, e.g. `id: Long` gives Long;
        // with no such child, java.lang.String from the resolve scope is used, and Nothing if that
        // class is not found.
        val assignType = Option(paramExpr
          .findLastChildByType(TokenSet.create(ScalaElementType.SIMPLE_TYPE, ScalaElementType.TYPE_GENERIC_CALL)))
          .collect { case t: ScTypeElement =>
            t.calcType
          }
          .getOrElse {
            ScalaPsiManager
              .instance(paramExpr.getProject)
              .getCachedClass(paramExpr.getResolveScope, "java.lang.String")
              .collect { case cl: PsiClass =>
                ScDesignatorType(cl)
              }
              .getOrElse(bottomType)
          }

        // Scala parameters prefer expectedParamType, then the declared type, then Nothing; other
        // PsiParameters have their Java type converted with the project context.
        val methodParamType = expectedParam match {
          case p: ScParameter => p.expectedParamType.getOrElse(p.`type`().getOrElse(bottomType))
          case _              => expectedParam.getType.toScType()(project)
        }
        // Example: handler parameter Long and argument `id: String` gives "expected Long, actual
        // String", placed on the type element when one exists, otherwise on the left-hand name.
        if (!assignType.conforms(methodParamType)(Context.Default)) {
          val problemElement = paramExpr.findFirstChildByType(ScalaElementType.SIMPLE_TYPE).getOrElse(paramExpr.leftExpression)
          val tpc = TypePresentationContext(problemElement)
          holder.registerProblem(problemElement, ScalaBundle.message("type.mismatch.expected.actual", methodParamType.presentableText(tpc, Context.Default), assignType.presentableText(tpc, Context.Default)), ProblemHighlightType.GENERIC_ERROR)
        }
      }

      // Reports references that resolve to nothing, and handler functions that resolve uniquely
      // but have no body.
      override def visitGeneratorReference(ref: Play2RoutingReference): Unit = {
        // the last leaf of the reference, or the reference itself
        def element(ref: Play2RoutingReference): PsiElement =
          // findElementAt at the last offset gives the deepest leaf, so the highlight covers only
          // the final segment; null falls back to the whole reference.
          Option(ref.findElementAt(ref.getTextLength - 1)).getOrElse(ref)

        // Only references that the highlighting extension reports as visible for the holder's file
        // are checked.
        if (!ref.isVisible(holder.getProject, holder.getFile)) return
        // No results means unresolved, exactly one result is checked for a body, and several
        // results are reported by nothing in this method.
        ref.multiResolveScala(false) match {
          case Array() =>
            ref.getText match {
              // The `?=` operator and any reference inside a `?=` infix expression are never
              // reported as unresolved.
              case "?=" => return
              case _    =>
            }

            ref.getParent match {
              case expr: ScInfixExpr if expr.operation.textMatches("?=") => return
              case _                                                     =>
            }

            // When the qualifier resolves and only this last segment fails, the controller quick
            // fix is offered; otherwise a plain unresolved error is registered without a fix.
            ref.getFirstChild match {
              case r: Play2RoutingReference if r.multiResolveScala(false).nonEmpty =>
                holder.registerProblem(
                  element(ref),
                  Play2Bundle.message("cannot.resolve.routing.reference"),
                  cannotResolveHighlighting,
                  new CreateApplicationControllerQuickFix(ref)
                )
              case _ =>
                holder.registerProblem(element(ref), ScalaBundle.message("cannot.resolve.reference"), cannotResolveHighlighting): @nowarn("cat=deprecation")
            }
          // A single result is checked only when it is a Scala function in a non-compiled Scala
          // file.
          case Array(result) =>
            result.getElement match {
              case function: ScFunction =>
                function.getContainingFile match {
                  case file: ScalaFile if !file.isCompiled =>
                    // check for compiled is needed, since decompiled class files seem to have
                    // all methods with empty bodies
                    if (function.getBody eq null)
                      holder.registerProblem(element(ref), Play2Bundle.message("method.not.implemented"))
                  case _ =>
                }
              case _ =>
            }
          case _ => 
        }
      }

      // Runs three independent checks on a handler call: per-argument checks, overload ambiguity,
      // and the plugin's applicability problems.
      override def visitMethodCallExpression(method: ScMethodCall): Unit = {
        if (!method.isVisible(holder.getProject, holder.getFile)) return

        def createArgsAnnotation(@Nls message: String): Unit = {
          holder.registerProblem(method.argsElement, message, ProblemHighlightType.GENERIC_ERROR)
        }

        // Per-argument checks need the invoked expression to resolve to a PsiMethod.
        method.getEffectiveInvokedExpr match {
          case ref: ScReferenceExpression =>
            ref.resolve() match {
              case fun: PsiMethod =>
                val params = fun.parameters
                val args = method.args
                if (args ne null) {
                  // zip stops at the shorter list, so surplus arguments are not checked here; they
                  // come back below as ExcessArgument.
                  params.zip(args.exprs).foreach { case (param, expr) =>
                    expr match {
                      // Each literal argument is an error, and both fixes receive the paired
                      // parameter's name for the rewritten argument.
                      case literal: ScLiteral =>
                        holder.registerProblem(
                          literal, Play2Bundle.message("literal.in.argument"), ProblemHighlightType.GENERIC_ERROR,
                          new TransformLiteralIntoDefaultValueQuickFix(param.getName),
                          new TransformLiteralIntoDefaultParamQuickFix(param.getName)
                        )
                      // Named arguments go to checkPlayMethodParameter with the parameter at the
                      // same position.
                      case assign: ScAssignment => checkPlayMethodParameter(assign, param)
                      case _ =>
                    }
                  }
                }
              case _ =>
            }
          case _ =>
        }
        
        method match {
          case m: Play2RoutingMethodCall =>
            // Ambiguity is reported on the invoked expression rather than on the arguments.
            if (m.isAmbiguous) 
              holder.registerProblem(
                method.getInvokedExpr, Play2Bundle.message("routing.call.doesn.t.support.calls.to.overloaded.methods"),
                ProblemHighlightType.GENERIC_ERROR
              )
          case _ => 
        }
        
        // Implicit so presentable type texts in this match render relative to the call.
        implicit val tpc: TypePresentationContext = TypePresentationContext(method)
        // Only missing parameters, no-parameter applications, excess arguments, type mismatches,
        // malformed definitions, unresolved parameters and non-repeated expansions are reported;
        // every other problem is matched and ignored.
        method.applicationProblems.foreach {
          case MissedValueParameter(p) =>
            // Missing parameters are reported on the whole argument list with the parameter's name
            // and type.
            createArgsAnnotation(Play2Bundle.message("unspecified.parameter.name.type", p.name, p.paramType.presentableText(tpc, Context.Default)))
          case DoesNotTakeParameters => // todo: why do we have this error if we have WrongExpectedTypeParameter?
            createArgsAnnotation(Play2Bundle.message("application.does.not.take.parameters"))
          case ExcessArgument(param) =>
            holder.registerProblem(
              param, Play2Bundle.message("too.many.arguments"), ProblemHighlightType.GENERIC_ERROR
            )
          case TypeMismatch(expr, expectedType) =>
            // If the argument's type cannot be computed, the message shows "NotInferred" as the
            // actual type.
            val maybeTypeText = expr.`type`().toOption.map(_.presentableText(tpc, Context.Default))
            val message = ScalaBundle.message("type.mismatch.expected.actual", expectedType.presentableText(tpc, Context.Default), maybeTypeText.getOrElse("NotInferred"))
            holder.registerProblem(expr, message, ProblemHighlightType.GENERIC_ERROR)
          case definition: MalformedDefinition =>
            val message = ScalaBundle.message("annotator.error.name.has.malformed.definition", definition.name)
            // Malformed definitions are reported on the invoked expression, not on the arguments.
            holder.registerProblem(method.getEffectiveInvokedExpr, message, ProblemHighlightType.GENERIC_ERROR)
          case UnresolvedParameter(param) =>
            holder.registerProblem(
              param, Play2Bundle.message("unresolved.parameter"), ProblemHighlightType.GENERIC_ERROR
            )
          case ExpansionForNonRepeatedParameter(expression) =>
            holder.registerProblem(
              expression, Play2Bundle.message("expansion.for.non.repeated.parameter"), ProblemHighlightType.GENERIC_ERROR
            )
          case _: PositionalAfterNamedArgument =>
          case WrongTypeParameterInferred =>
            // todo: don't know how to handle that
          case ExpectedTypeMismatch =>
          // we do not expect any type, so mismatch is inpossible
          case _: DefaultTypeParameterMismatch => 
          // we cannot specify type parameters explicitly in routes, so conflict is impossible
          case _: UnexpectedUsingArgClause => // todo: there is no quick fix or something in default annotator
          case _: ParameterSpecifiedMultipleTimes => // todo: there is no quick fix or something in default annotator
          case _: MissedParametersClause => //should be processed during parsing
          case _: MissedTypeParameter => // we do not specify type params in routes so we can not miss them
          case DoesNotTakeTypeParameters => // todo: are there such pointless parameters?
          case _: ExcessTypeArgument => // todo: are there such pointless parameters?
          case _: NotFoundImplicitParameter =>
            //todo: seems to be no implicit parameters, should we check that?
          case _: AmbiguousImplicitParameters =>
          // can implicit parameters be ambiguous or missing without highlighting for function definition?
          case _: IncompleteCallSyntax => //no _ operator in routes
          case _: InternalApplicabilityProblem => //todo: what is this?
          case TypeIsNotStable => 
          case _: WrongNamedParameterName => //todo: do we need some checks for that? what about overridden names?
        }
      }
    }
}

object RoutingBadHandlerInspection {

  /**
   * Base quick fix that rewrites a literal argument; paramName is kept for subclasses to name the
   * new argument.
   */
  abstract class TransformLiteralQuickFix(protected val paramName: String) extends LocalQuickFix {
    override def getFamilyName(): String = Play2Bundle.message("play.2")

    /**
     * Only acts when the start element is an expression; its presentable type and its source text
     * are passed to replaceLiteral.
     */
    override def applyFix(project: Project, descriptor: ProblemDescriptor): Unit = {
      descriptor.getStartElement match {
        case literal: ScExpression =>
          val tpc: TypePresentationContext = TypePresentationContext(literal)
          val context = Context(literal)
          val maybeTypeText = literal.`type`().toOption.map(_.presentableText(tpc, context))
          // When the literal's type cannot be computed, an empty type string is passed; the
          // literal's parent is given as the context for building the replacement.
          val replacement = replaceLiteral(literal.getParent, maybeTypeText.getOrElse(""), literal.getText)
          literal.replace(replacement)
        case _ =>
      }
    }

    /**
     * Builds the replacement argument from the parameter name, type text and literal text.
     */
    protected def replaceLiteral(context: PsiElement, typeString: String, value: String): PsiElement
  }

  /**
   * Replaces the literal through the factory's routing default value argument.
   */
  class TransformLiteralIntoDefaultValueQuickFix(argName: String) extends TransformLiteralQuickFix(argName) {
    override def getName(): String = Play2Bundle.message("transform.literal.into.default.value")

    override protected def replaceLiteral(context: PsiElement, typeString: String, value: String): PsiElement =
      Play2PsiElementFactory.createRoutingDefaultValueArg(context, paramName, typeString, value)
  }

  /**
   * Replaces the literal through the factory's routing default parameter argument.
   */
  class TransformLiteralIntoDefaultParamQuickFix(paramName: String) extends TransformLiteralQuickFix(paramName) {
    override def getName(): String = Play2Bundle.message("transform.literal.into.default.param")

    override protected def replaceLiteral(context: PsiElement, typeString: String, value: String): PsiElement =
      Play2PsiElementFactory.createRoutingDefaultParamArg(context, paramName, typeString, value)
  }
}
