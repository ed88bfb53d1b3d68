/*
 * Adapts the Scala PSI builder to Play templates. Expression-start and escape-sequence tokens are
 * skipped as external tokens. An expression-start token also counts as a preceding newline and as
 * two newlines, so Scala parsing sees a statement break there. Indentation lookup always reports
 * none.
 */
package com.intellij.scala.play.language.parser

import com.intellij.lang.PsiBuilder
import com.intellij.psi.tree.IElementType
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import org.jetbrains.plugins.scala.lang.parser.parsing.builder.ScalaPsiBuilderImpl

class Play2PsiBuilderImpl(delegate: PsiBuilder)
  extends ScalaPsiBuilderImpl(delegate, postponeProcessing = false) {
  override def skipExternalToken(): Boolean = {
    val tokenType = getTokenType

    if (tokenType == Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START ||
      tokenType == Play2TemplateElementTypes.TEMPLATE_ESCAPE_SEQ) {
      // Consumes exactly one template token and returns true so the caller knows it was skipped;
      // any other token stays in place and false is returned.
      advanceLexer() //skip the template token
      true
    } else false
  }

  protected def isAfterTemplate(tokenType: IElementType): Boolean =
    tokenType == Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START

  final override def newlineBeforeCurrentToken: Boolean =
    super.newlineBeforeCurrentToken || isAfterTemplate(getTokenType)

  final override def twoNewlinesBeforeCurrentToken: Boolean =
    super.twoNewlinesBeforeCurrentToken || isAfterTemplate(getTokenType)

  override def findPrecedingIndentation: None.type = None
}
