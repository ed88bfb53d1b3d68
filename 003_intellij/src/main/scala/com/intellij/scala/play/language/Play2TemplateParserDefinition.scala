package com.intellij.scala.play.language

import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.lang.{ASTNode, ParserDefinition, PsiBuilder, PsiParser}
import com.intellij.lexer.Lexer
import com.intellij.openapi.project.Project
import com.intellij.psi.tree.{IElementType, IFileElementType, TokenSet}
import com.intellij.psi.{FileViewProvider, PsiElement, PsiFile}
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes._
import com.intellij.scala.play.language.lexer.Play2TemplateLexer
import com.intellij.scala.play.language.psi.Play2TemplatePsiFile

/**
 * Parser definition of the template root: its lexer is the plain template lexer (callers that
 * need the Scala and HTML layers wrap it themselves), and the root holds the template tokens; the
 * Scala and HTML trees of the same text are the other roots of the view provider.
 */
class Play2TemplateParserDefinition extends ParserDefinition {
  override def createLexer(project: Project): Lexer = Play2TemplateLexer.createLexer()

  override def createParser(project: Project): PsiParser = (root: IElementType, builder: PsiBuilder) => {
    val file = builder.mark()
    while (!builder.eof()) builder.advanceLexer()
    file.done(root)
    builder.getTreeBuilt
  }

  override def getFileNodeType: IFileElementType = PLAY_2_TEMPLATE_FILE

  override def getWhitespaceTokens: TokenSet = TokenSet.EMPTY

  override def getCommentTokens: TokenSet = TokenSet.create(SP_TEMPLATE_COMMENT)

  override def getStringLiteralElements: TokenSet = TokenSet.EMPTY

  override def createElement(node: ASTNode): PsiElement = new ASTWrapperPsiElement(node)

  override def createFile(viewProvider: FileViewProvider): PsiFile = new Play2TemplatePsiFile(viewProvider)
}
