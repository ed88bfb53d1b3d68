/*
 * Makes code completion focus the lookup list when the caret sits in a Scala reference expression
 * inside a Play 2 routing file, and returns UNSURE everywhere else.
 */
package com.intellij.scala.play.language.routing.completion

import com.intellij.codeInsight.completion.{CompletionConfidence, CompletionParameters}
import com.intellij.psi.PsiElement
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import com.intellij.util.ThreeState
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression

class ControllersCompletionConfidence extends CompletionConfidence {
  def shouldFocusLookup(parameters: CompletionParameters): ThreeState = {
    parameters.getPosition.getParent match {
      // The original position is wrapped in Option, so a null original position gives UNSURE
      // instead of a call on null.
      case _: ScReferenceExpression if Option(parameters.getOriginalPosition).exists((_: PsiElement).getContainingFile match {
        case _: Play2HtmlRoutingPsiFile => true
        case _ => false
      }) => ThreeState.YES
      case _ => ThreeState.UNSURE
    }
  }
}
