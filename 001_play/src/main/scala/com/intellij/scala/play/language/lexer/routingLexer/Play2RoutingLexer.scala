/*
 * Lexes Play routing files with a flex-generated lexer, handing each rSCALA_PART range to a Scala
 * lexer layer. getTokenType then rewrites tokens as they are read: it counts parenthesis and brace
 * nesting inside Scala parts, turns keywords at depth one into identifiers, and resets the count
 * whenever a routing-level Play token appears.
 */
package com.intellij.scala.play.language.lexer.routingLexer

import com.intellij.psi.tree.{IElementType, TokenSet}
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes._
import com.intellij.lexer._
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes._
import org.jetbrains.plugins.scala.lang.lexer._

class Play2RoutingLexer protected () extends LayeredLexer(new FlexAdapter(new _Play2RoutingLexer(null))) {
  /**
   * Current parenthesis/brace nesting, updated from inside getTokenType as bracket tokens pass
   * through.
   */
  private var bracketDepth = 0
  
  // Text that the base lexer marks as rSCALA_PART is re-lexed by ScalaLexer, so Scala keywords and
  // brackets reach getTokenType.
  registerLayer(new ScalaLexer, rSCALA_PART)
  
  // inside a single level of parentheses or braces, keywords are lexed as identifiers
  override def getTokenType: IElementType = {
    val tokenType = super.getTokenType
    
    // The depth is checked before the match, so a keyword at depth one never changes the count;
    // brackets are not keywords, so they always fall through to the counting cases.
    if (bracketDepth == 1 && KEYWORDS.contains(tokenType)) {
      tIDENTIFIER
    } else 
      tokenType match {
        case `tLPARENTHESIS` | `tLBRACE` =>
          bracketDepth += 1
          tokenType
        case `tRPARENTHESIS` | `tRBRACE` =>
          bracketDepth -= 1
          tokenType
        // A routing-level token ends any Scala part, so nesting left unbalanced there does not
        // carry over.
        case t: Play2ElementType =>
          bracketDepth = 0
          t 
        case _ => tokenType
      }
  }
}

object Play2RoutingLexer {
  def createLexer =
    // Adjacent rBAD_TOKEN tokens are merged into one.
    new MergingLexerAdapter(new Play2RoutingLexer, TokenSet.create(rBAD_TOKEN))
}
