/*
 * Links a Play routing reference used as a default-value argument in a route's method call to the
 * parameter it fills. The provider climbs from the reference to its expression, argument list and
 * method call. It resolves the invoked expression to a method and picks the parameter by the
 * argument's position. If any step fails to match, the provider returns no references.
 */
package com.intellij.scala.play.language.routing

import com.intellij.openapi.util.TextRange
import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.PsiReferenceBase.Immediate
import com.intellij.psi._
import com.intellij.scala.play.language.psi.routing.Play2RoutingReference
import com.intellij.scala.play.language.psi.routing.scalaStubs.MyScAssignment
import com.intellij.util.ProcessingContext
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.psi.api.expr._

class DefaultParameterReferenceContributor extends PsiReferenceContributor {
  override def registerReferenceProviders(registrar: PsiReferenceRegistrar): Unit = {
    registrar.registerReferenceProvider(
      PlatformPatterns.psiElement(classOf[Play2RoutingReference]), 
      new PsiReferenceProvider {
        override def getReferencesByElement(element: PsiElement, context: ProcessingContext): Array[PsiReference] = {
          element match {
            case ref: Play2RoutingReference =>
              ref.getParent match {
                // Only an expression written as "?=" infix or as a default-parameter assignment
                // qualifies.
                case se: ScExpression if isSuitableDefaultExpression(se) => se.getParent match {
                  case args: ScArgumentExprList => args.getParent match {
                    case call: ScMethodCall => call.getEffectiveInvokedExpr match {
                      case resolved: ScReferenceExpression => resolved.resolve() match {
                        case m: PsiMethod =>
                          // The position of the argument among the call's expressions picks the
                          // parameter. In f(a, b ?= 1), the second argument has index 1, so it
                          // maps to f's second parameter.
                          val i = args.exprs.indexOf(se)

                          val params = m.parameters
                          
                          // A call with more arguments than the method has parameters yields
                          // nothing, rather than indexing past the end.
                          if (params.length > i) {
                            // The reference spans the whole element's text, is soft, and resolves
                            // straight to the parameter.
                            Array(new Immediate[Play2RoutingReference](
                              ref, new TextRange(0, ref.getTextLength), true, params(i)
                            ))
                          } else Array.empty[PsiReference]
                        case _ => Array.empty[PsiReference]
                      }
                      case _ => Array.empty[PsiReference]
                    }
                    case _ => Array.empty[PsiReference]
                  }
                  case _ => Array.empty[PsiReference]
                }
                case _ => Array.empty[PsiReference]
              }
            case _ => Array.empty[PsiReference]
          }
        }
      })
  }

  private def isSuitableDefaultExpression(se: ScExpression) = se match {
    // Matches on the operator's text, so any infix expression written with "?=" qualifies.
    case infix: ScInfixExpr if infix.operation textMatches "?=" => true
    case assignment: MyScAssignment if assignment.isDefaultParameterAssignment => true
    case _ => false
  }
}
