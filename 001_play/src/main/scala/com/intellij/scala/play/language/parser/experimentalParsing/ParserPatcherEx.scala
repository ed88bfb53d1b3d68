/*
 * Lets the Scala parser step over Play template tokens. It applies only to Scala builders and
 * consumes a single expression-start or template-escape token when one is current.
 */
package com.intellij.scala.play.language.parser.experimentalParsing

import com.intellij.lang.PsiBuilder
import org.jetbrains.plugins.scala.lang.parser.util.ParserPatcher
import org.jetbrains.plugins.scala.lang.parser.parsing.builder.ScalaPsiBuilder
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes

class ParserPatcherEx extends ParserPatcher {
  override def canPatch(builder: PsiBuilder): Boolean = builder.isInstanceOf[ScalaPsiBuilder]

  override def parse(builder: PsiBuilder): Boolean = {
    // True means one token was consumed and the patch handled it. False leaves the builder where
    // it was.
    builder.getTokenType match {
      case Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START =>
        builder.advanceLexer()
        return true
      case Play2TemplateElementTypes.TEMPLATE_ESCAPE_SEQ =>
        builder.advanceLexer()
        return true
      case _ =>
    }

    false
  }
}
