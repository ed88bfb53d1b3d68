/*
 * Reports string-literal arguments of calls whose invoked text ends in routes.Assets.at when their
 * file references resolve to nothing, in Scala files of projects where the Play support is
 * installed. visit narrows by literal, file, argument list and call text in turn. It then groups
 * the literal's file references by text range, so each unresolved range is reported once.
 */
package com.intellij.scala.play.language.inspections

import com.intellij.codeInspection.{LocalInspectionTool, ProblemHighlightType, ProblemsHolder}
import com.intellij.psi._
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.util.Play2Util
import org.jetbrains.plugins.scala.codeInspection.PsiElementVisitorSimple
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.base.literals.ScStringLiteral
import org.jetbrains.plugins.scala.lang.psi.api.expr._

class Play2UnresolvedResource extends LocalInspectionTool {
  override def buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean): PsiElementVisitor =
    PsiElementVisitorSimple(holder, visit(holder))

  /**
   * File references with an empty range are dropped before grouping.
   */
  private def isFileReference(reference: PsiReference) = reference match {
    case fileReference: FileReference if !fileReference.getRangeInElement.isEmpty => true
    case _ => false
  }

  private def visit(holder: ProblemsHolder)(element: PsiElement): Unit = element match {
    // Unterminated literals are skipped.
    case literal: ScStringLiteral if literal.hasValidClosingQuotes() =>
      literal.getContainingFile match {
        case file: ScalaFile if Play2Util.isInstalled(file.getProject) =>
          literal.getContext match {
            case argList: ScArgumentExprList =>
              argList.getParent match {
                case methodCall: ScMethodCall if methodCall.getEffectiveInvokedExpr.getText.endsWith("routes.Assets.at") =>
                  literal.getReferences.filter(isFileReference).groupBy(_.getRangeInElement).foreach {
                    case (range, references) =>
                      // A range is reported only if none of its references resolve, and the
                      // message quotes the literal's text within that range.
                      if (!references.exists(_.resolve() != null) && references.nonEmpty)
                        holder.registerProblem(literal, Play2Bundle.message("cannot.find.something", range.substring(literal.getText)), 
                          ProblemHighlightType.GENERIC_ERROR_OR_WARNING, range)
                  }
                case _ =>
              }
            case _ =>
          }
        case _ =>
      }
    case _ =>
  }
}
