/*
 * Parses Play templates in layers. The Scala parser wrapper reads leading "@import" and "@this"
 * lines, an optional "@" function signature and then the Scala program, and wraps it all in a
 * synthetic object, or a synthetic class when DI parameters are declared. Its builder treats
 * newlines in skipped whitespace and every expression-start token as statement breaks. The HTML
 * wrapper parses the whole document as HTML. The two token choosers share TokenProcessor's brace
 * count: inside braces opened right after an expression start, Scala claims foreign tokens and XML
 * rejects its own.
 */
package com.intellij.scala.play.language.parser.experimentalParsing

import com.intellij.lang.{ASTNode, PsiBuilder, PsiParser, WhitespaceSkippedCallback}
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes._
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes._
import com.intellij.psi.tree.IElementType
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.lang.html.HtmlParsing
import org.jetbrains.plugins.scala.lang.parser.util.LayeredParser
import org.jetbrains.plugins.scala.lang.parser.parsing.builder.ScalaPsiBuilderImpl
import org.jetbrains.plugins.scala.lang.parser.{ScCodeBlockElementType, ScalaElementType}

object ExperimentalPlay2LayeredParser {
  class ExperimentalScalaParserWrapper(layeredParser: LayeredParser) extends LayeredParser.ContentsParser {
    def parseContents(chameleon: ASTNode, coreBuilder: PsiBuilder) {
      val builder = new ScalaPsiBuilderImpl(coreBuilder) {
        // number of newlines skipped before the current token (counting stops after two)
        private var count = 0
        
        // Scans the skipped text for newlines and returns after the second, because callers only
        // ask whether there are one or two-plus.
        setWhitespaceSkippedCallback(new WhitespaceSkippedCallback {
          def onSkip(`type`: IElementType, start: Int, end: Int) {
            val txt = getOriginalText.subSequence(start, end)
            
            for (i <- 0 until txt.length() if ('\n' == txt.charAt(i))) {
              count += 1
              if (count > 1) return
            }
          }
        })

        // An expression start acts as a line break, so each "@" begins a new statement.
        private def isAfterTemplate = SCALA_PLAY_EXPRESSION_START == getTokenType

        override def newlineBeforeCurrentToken(): Boolean = super.newlineBeforeCurrentToken || count > 0 || isAfterTemplate

        override def twoNewlinesBeforeCurrentToken(): Boolean = super.twoNewlinesBeforeCurrentToken || count > 1 || isAfterTemplate

        override def advanceLexer() {
          // Cleared before advancing, so only the whitespace skipped on the way to the next token
          // is counted.
          count = 0
          super.advanceLexer()
        }
      }
      
      // The template's object (a class when it declares DI parameters) holds its imports, its DI
      // declaration and its "@" function.
      val wrapperMarker = builder.mark()
      var diDeclared = false
      // lookAhead(1) looks past the "@" to see whether an import or a DI declaration follows.
      while (SCALA_PLAY_EXPRESSION_START == builder.getTokenType && (builder.lookAhead(1) == kIMPORT || builder.lookAhead(1) == kTHIS)) {
        builder.advanceLexer()
        val marker = builder.mark()
        if (builder.getTokenType == kIMPORT) {
          // an import runs to the end of its line
          do builder.advanceLexer() while (!builder.eof() && !builder.newlineBeforeCurrentToken())
          marker.done(ScalaElementType.ImportStatement)
        } else {
          // Skips "this", then reads its parameter clauses as the DI declaration.
          builder.advanceLexer()
          org.jetbrains.plugins.scala.lang.parser.parsing.params.ParamClauses parse builder
          marker.done(Play2ASTTokens.PLAY_2_TEMPLATE_DI_DECLARATION)
          diDeclared = true
        }
      }

      var methodMarker: PsiBuilder.Marker = null

      builder.getTokenType match {
        // Empty annotation and modifier nodes are created so the function node gets the children a
        // Scala function definition has.
        case ScalaTokenTypes.tIDENTIFIER if "@" == builder.getTokenText =>
          methodMarker = builder.mark()
          builder.mark().done(ScalaElementType.ANNOTATIONS)
          builder.mark().done(ScalaElementType.MODIFIERS)
          org.jetbrains.plugins.scala.lang.parser.parsing.statements.FunSig parse builder
        case _ =>
      }

      val blockExprMarker = if (methodMarker != null) builder.mark() else null
      org.jetbrains.plugins.scala.lang.parser.parsing.Program parse builder
      
      // Drains the remaining tokens so the wrapper covers the whole chameleon.
      while (!builder.eof()) builder.advanceLexer()
      
      if (methodMarker != null) {
        // The inner block is closed before the enclosing function.
        blockExprMarker.done(ScCodeBlockElementType.BlockExpression)
        methodMarker.done(ScalaElementType.FUNCTION_DEFINITION)
      }
      wrapperMarker.done(if (diDeclared) Play2ASTTokens.PLAY_2_SYNTHETIC_CLASS else Play2ASTTokens.PLAY_2_SYNTHETIC_OBJECT)

      builder.getTreeBuilt
    }
  }

  class ExperimentalPlay2HtmlParserWrapper extends PsiParser {
    def parse(root: IElementType, builder: PsiBuilder): ASTNode = {
      // The builder's tokens are parsed as a plain HTML document.
      val htmlParser = new HtmlParsing(builder)
      htmlParser.parseDocument()
      builder.getTreeBuilt
    }
  }

  class Play2ScalaTokenChooser extends TokenProcessor {
    def shouldSelectForeignToken(tokenType: IElementType): Boolean = scalaBracesCount > 0

    def shouldRejectOwnToken(tokenType: IElementType): Boolean = false
  }

  class Play2XmlTokenChooser extends TokenProcessor {
    def shouldSelectForeignToken(tokenType: IElementType): Boolean = false

    def shouldRejectOwnToken(tokenType: IElementType): Boolean = scalaBracesCount > 0
  }
  
  trait TokenProcessor extends LayeredParser.CustomTokenChooser {
    protected var afterExprStart = false
    protected var scalaBracesCount = 0

    def processToken(tokenType: IElementType) {
      val isLBrace = tokenType == tLBRACE

      if (Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START == tokenType) {
        afterExprStart = true
      } else if (isLBrace && afterExprStart) {
        afterExprStart = false
        scalaBracesCount += 1
      } else if (isLBrace && scalaBracesCount > 0) {
        scalaBracesCount += 1
      } else if (tokenType == tRBRACE && scalaBracesCount > 0) {
        scalaBracesCount -= 1
      } else if (scalaBracesCount > 0) {
        // nothing
      } else {
        afterExprStart = false
      }

    }
  }
}
