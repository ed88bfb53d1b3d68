// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.parser.ScalaParserDefinition): the host's own parser
// definition of Scala. Scala is not parsed here: the root holds the tokens as they are; nodes get the Scala PSI of their type.
package org.jetbrains.plugins.scala.lang.parser

import com.intellij.lang.{ASTNode, ParserDefinition, PsiBuilder, PsiParser}
import com.intellij.lexer.Lexer
import com.intellij.openapi.project.Project
import com.intellij.psi.tree.{IElementType, IFileElementType, TokenSet}
import com.intellij.psi.{FileViewProvider, PsiElement, PsiFile}
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.lexer.{ScalaLexer, ScalaTokenTypes}
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaFileImpl

class ScalaParserDefinition extends ParserDefinition {
  override def createLexer(project: Project): Lexer = new ScalaLexer(false, project)

  override def createParser(project: Project): PsiParser = (root: IElementType, builder: PsiBuilder) => {
    val file = builder.mark()
    while (!builder.eof()) builder.advanceLexer()
    file.done(root)
    builder.getTreeBuilt
  }

  override def getFileNodeType: IFileElementType = ScalaParserDefinition.FILE

  override def getWhitespaceTokens: TokenSet = ScalaTokenTypes.WHITES_SPACES_TOKEN_SET

  override def getCommentTokens: TokenSet = ScalaTokenTypes.COMMENTS_TOKEN_SET

  override def getStringLiteralElements: TokenSet = ScalaTokenTypes.STRING_LITERAL_TOKEN_SET

  override def createElement(node: ASTNode): PsiElement = ScalaPsiCreator.createElement(node)

  override def createFile(viewProvider: FileViewProvider): PsiFile = new ScalaFileImpl(viewProvider)
}

object ScalaParserDefinition {
  val FILE = new IFileElementType("scala.file", ScalaLanguage.INSTANCE)
}
