/*
 * Wires routes files into the platform's parsing: the routing lexer tokenizes, HtmlRoutingParser
 * builds the tree, and createElement maps each routing node type to its PSI class. Node types it
 * does not know are handed to the Scala plugin's element factory, so Scala nodes inside a routes
 * file get ordinary Scala PSI. Comments are rCOMMENT tokens, and no token type is declared as a
 * string literal.
 */
package com.intellij.scala.play.language.routing

import com.intellij.lang.{ASTNode, ParserDefinition, PsiParser}
import com.intellij.lexer.Lexer
import com.intellij.openapi.project.Project
import com.intellij.psi.tree.{IFileElementType, TokenSet}
import com.intellij.psi.{FileViewProvider, PsiElement, PsiFile}
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes._
import com.intellij.scala.play.language.lexer.routingLexer.Play2RoutingLexer
import com.intellij.scala.play.language.parser.HtmlRoutingParser
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens._
import com.intellij.scala.play.language.psi.routing._
import com.intellij.scala.play.language.psi.routing.scalaStubs.{MyScAssignment, MyScInfixExpr, MyScLiteral, MyScTypedExpression}
import com.intellij.scala.play.language.psi.{Play2ScalaPsiNamedUrlPart, Play2ScalaPsiStub}
import org.jetbrains.plugins.scala.lang.parser.ScalaPsiCreator

/**
 * Parser definition of routes files. Line breaks come from the lexer as template text between
 * lines, so they count as whitespace together with the in-line blanks.
 */
class Play2RoutingParserDefinition extends ParserDefinition {
  override def createLexer(project: Project): Lexer = Play2RoutingLexer.createLexer

  override def createParser(project: Project): PsiParser = new HtmlRoutingParser

  override def getFileNodeType: IFileElementType = Play2TemplateElementTypes.PLAY_2_ROUTING_FILE

  /**
   * The PsiBuilder skips whitespace tokens between parser steps, so the parser never sees the
   * TEMPLATE_TEXT line breaks between route lines.
   */
  override def getWhitespaceTokens: TokenSet = TokenSet.create(rWHITE_SPACE, TEMPLATE_TEXT)

  override def getCommentTokens: TokenSet = TokenSet.create(rCOMMENT)

  override def getStringLiteralElements: TokenSet = TokenSet.EMPTY

  /**
   * Each case matches one distinct element type, so their order has no effect; a generic call
   * becomes an optional parameter.
   */
  override def createElement(node: ASTNode): PsiElement = node.getElementType match {
    case PLAY_2_ROUTING_LINE => new Play2ScalaPsiStub(node)
    case PLAY_2_ROUTING_PATH => new Play2URIPath(node)
    case PLAY_2_ROUTING_STATIC_NAMED_PART => new Play2ScalaPsiNamedUrlPart(node)
    case PLAY_2_ROUTING_DYNAMIC_PATH_PART => new Play2DynamicRoutingElement(node)
    case PLAY_2_ROUTING_REGEXP => new Play2RoutingRegexpInjectionHost(node)
    case PLAY_2_ROUTING_REFERENCE => new Play2RoutingReference(node)
    case PLAY_2_ROUTING_METHOD_CALL => new Play2RoutingMethodCall(node)
    case PLAY_2_GENERIC_CALL => new Play2OptionalParameter(node)
    // Literals, infix expressions, assignments and typed expressions get the routing-specific
    // classes from scalaStubs instead of the Scala plugin's own ones.
    case PLAY_2_LITERAL => new MyScLiteral(node, "Play2Literal")
    case PLAY_2_INFIX_EXPR => new MyScInfixExpr(node)
    case PLAY_2_SCALA_ASSIGNMENT => new MyScAssignment(node)
    case PLAY_2_TYPED_STATEMENT => new MyScTypedExpression(node)
    // Any other node type goes to the Scala plugin's factory.
    case _ => ScalaPsiCreator.createElement(node)
  }

  override def createFile(viewProvider: FileViewProvider): PsiFile = new Play2HtmlRoutingPsiFile(viewProvider)
}
