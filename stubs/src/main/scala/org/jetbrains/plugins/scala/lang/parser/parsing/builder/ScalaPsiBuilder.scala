// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.parser.parsing.builder): the builder the Scala parser reads, with newline checks.
package org.jetbrains.plugins.scala.lang.parser.parsing.builder

import com.intellij.lang.PsiBuilder
import com.intellij.lang.impl.PsiBuilderAdapter

trait ScalaPsiBuilder extends PsiBuilder {
  def newlineBeforeCurrentToken: Boolean

  def twoNewlinesBeforeCurrentToken: Boolean

  def skipExternalToken(): Boolean = false

  def findPrecedingIndentation: Option[Int]
}

class ScalaPsiBuilderImpl(delegate: PsiBuilder, postponeProcessing: Boolean = false) extends PsiBuilderAdapter(delegate) with ScalaPsiBuilder {
  /** Newlines in the whitespace right before the current token. */
  private def newlinesBefore: Int = {
    val text = getOriginalText
    val end = getCurrentOffset
    var start = end
    var steps = -1
    while (rawLookup(steps) != null && rawTokenTypeStart(steps) < start && text.subSequence(rawTokenTypeStart(steps), start).toString.trim.isEmpty) {
      start = rawTokenTypeStart(steps)
      steps -= 1
    }
    text.subSequence(start, end).toString.count(_ == '\n')
  }

  override def newlineBeforeCurrentToken: Boolean = newlinesBefore > 0

  override def twoNewlinesBeforeCurrentToken: Boolean = newlinesBefore > 1

  override def findPrecedingIndentation: Option[Int] = None
}
