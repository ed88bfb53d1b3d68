package com.intellij.scala.play.language.lexer

import com.intellij.lexer.Lexer
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.search.IndexPatternBuilder
import com.intellij.psi.tree.{IElementType, TokenSet}
import com.intellij.scala.play.language.psi.Play2TemplatePsiFile
import org.jetbrains.plugins.scala.lang.scaladoc.parser.ScalaDocElementTypes

class Play2IndexPatterBuilder extends IndexPatternBuilder {
  override def getCommentEndDelta(tokenType: IElementType): Int =
    // Both comment token types are trimmed by two characters at the end; every other token by
    // zero.
    if (tokenType == Play2TemplateElementTypes.SP_TEMPLATE_COMMENT || tokenType == ScalaDocElementTypes.SCALA_DOC_COMMENT) 2 else 0

  override def getCommentStartDelta(tokenType: IElementType): Int =
    if (tokenType == Play2TemplateElementTypes.SP_TEMPLATE_COMMENT || tokenType == ScalaDocElementTypes.SCALA_DOC_COMMENT) 2 else 0

  override def getCommentTokenSet(file: PsiFile): TokenSet = file match {
    case _: Play2TemplatePsiFile => TokenSet.create(Play2TemplateElementTypes.SP_TEMPLATE_COMMENT, ScalaDocElementTypes.SCALA_DOC_COMMENT)
    // Files that are not Play templates get null here, as they do from the lexer below.
    case _ => null
  }

  override def getIndexingLexer(file: PsiFile): Lexer = file match {
    // This lexer gives template comments as SCALA_DOC_COMMENT tokens, hence both in the set above.
    case _: Play2TemplatePsiFile => new Play2ScalaLexerWrapper(Play2TemplateLexer.createLexer)
    case _ => null
  }
}
