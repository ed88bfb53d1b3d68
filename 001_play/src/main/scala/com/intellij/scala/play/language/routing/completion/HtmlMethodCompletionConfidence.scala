/*
 * Passes the focus decision to HtmlMethodCompletionContributor.selectByParameters, giving it YES
 * and UNSURE as the two possible answers.
 */
package com.intellij.scala.play.language.routing.completion

import com.intellij.codeInsight.completion.{CompletionConfidence, CompletionParameters}
import com.intellij.util.ThreeState

class HtmlMethodCompletionConfidence extends CompletionConfidence {
  def shouldFocusLookup(parameters: CompletionParameters): ThreeState = {
    HtmlMethodCompletionContributor.selectByParameters(parameters, ThreeState.YES, ThreeState.UNSURE)
  }
}
