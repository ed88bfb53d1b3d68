/*
 * Layered lexer for Play 2 templates: the template lexer splits the buffer, Scala expression
 * regions are re-lexed by ScalaLexer and template text by an HTML lexer. Each start and advance
 * runs substituteToken, which caches the token type and bounds that the overridden getters return.
 * At an expression start, a rest of line like "title = {" yields kDEF, and an opening "(" at
 * buffer start yields tIDENTIFIER. Template comments become ScalaDoc comments.
 */
package com.intellij.scala.play.language.lexer

import com.intellij.lexer.{HtmlLexer, LexerPosition}
import com.intellij.psi.tree.IElementType
import com.intellij.psi.xml.XmlTokenType
import org.jetbrains.plugins.scala.lang.lexer.util.{MyStateManagingLayeredLexer, PersistentStateManager}
import org.jetbrains.plugins.scala.lang.lexer.ScalaLexer
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes._
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes.{kDEF, tWHITE_SPACE_IN_LINE, tIDENTIFIER}
import com.intellij.openapi.util.text.StringUtil
import org.jetbrains.plugins.scala.lang.scaladoc.parser.ScalaDocElementTypes

class Play2ScalaLayeredLexerWrapper extends MyStateManagingLayeredLexer[Int](Play2TemplateLexer.createLexer(), new PersistentStateManager(239)) {
  /**
   * HTML whitespace is reported as Scala in-line whitespace so both layers agree on whitespace
   * tokens.
   */
  private val htmlLexer: HtmlLexer = new HtmlLexer {
    override def getTokenType: IElementType = {
      val tokenType: IElementType = super.getTokenType
      if (XmlTokenType.XML_REAL_WHITE_SPACE == tokenType) tWHITE_SPACE_IN_LINE
      else tokenType
    }
  }

  registerLayer(new ScalaLexer, SCALA_PLAY_EXPRESSION)
  registerLayer(htmlLexer, TEMPLATE_TEXT)

  private var myTokenType: IElementType = null
  /**
   * Stays true only until the first non-blank, non-comment token of a lex begun at offset 0.
   */
  private var needAddMethodId: Boolean = true
  private var tokenStart: Int = 0
  private var tokenEnd: Int = 0

  /**
   * Records bounds before choosing a type, so the getters stay in step with the returned type.
   */
  private def substituteToken(token: IElementType): IElementType = {
    tokenStart = super.getTokenStart
    tokenEnd = super.getTokenEnd
    if (SCALA_PLAY_EXPRESSION_START == token) {
      // The examined text runs from the end of the start token to the next newline, or to the
      // buffer end.
      val lineStart: Int = myDelegate.getTokenEnd
      val sequence: CharSequence = myDelegate.getBufferSequence
      var lineEnd: Int = sequence.indexOf('\n', lineStart)
      if (lineEnd == -1) lineEnd = sequence.length

      val tokenLine: CharSequence = sequence.subSequence(lineStart, lineEnd)
      //Scala injections with defined closures/placeholders
      if (tokenLine.toString.matches("""[^\r\n]+=\s*((\@)?\{)[^\r\n]*""")) {
        kDEF
      } else if (needAddMethodId) { //send to Scala as method identifier
        needAddMethodId = false
        // For the first expression starting "(title: String)", the token becomes tIDENTIFIER,
        // after which the flag is off.
        if (tokenLine.startsWith("(")) tIDENTIFIER else token
      } else token
    } else {
      if (SP_TEMPLATE_COMMENT == token) ScalaDocElementTypes.SCALA_DOC_COMMENT else token
    }
  }

  override def start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    // A lex resumed mid-buffer never applies the identifier substitution.
    needAddMethodId = startOffset == 0
    super.start(buffer, startOffset, endOffset, initialState)
    myTokenType = substituteToken(super.getTokenType)
  }

  override def restore(position: LexerPosition) {
    // Restoring reruns start, so the cached token and flag are recomputed for that offset.
    start(getBufferSequence, position.getOffset, getBufferEnd, position.getState)
  }

  override def getTokenType(): IElementType = {
    myTokenType
  }

  override def advance() {
    // Checked before advancing, on the text of the token being left behind.
    if (needAddMethodId) {
      val text: String = getLayerTokenText.toString
      val s: String = text.trim
      if (s != "") {
        val tokenType: IElementType = super.getTokenType
        if (tokenType != SP_TEMPLATE_COMMENT) needAddMethodId = false
      }
    }
    super.advance()
    myTokenType = substituteToken(super.getTokenType)
  }

  override def getTokenStart(): Int = {
    tokenStart
  }

  override def getTokenEnd(): Int = {
    tokenEnd
  }
  
  /**
   * Uses the layered lexer's own bounds, not the cached ones.
   */
  private def getLayerTokenText: CharSequence = {
    super.getBufferSequence.subSequence(super.getTokenStart, super.getTokenEnd)
  }
  
  import scala.language.implicitConversions
  
  private implicit def extCharSeq(cs: CharSequence): CharSeqExt = new CharSeqExt(cs) 
  
  private class CharSeqExt(cs: CharSequence) {
    def startsWith(prefix: CharSequence): Boolean = StringUtil.startsWith(cs, prefix)
    
    def indexOf(ch: Char, from: Int): Int = StringUtil.indexOf(cs, ch, from)
    
    def contains(ch: Char): Boolean = StringUtil.contains(cs, 0, cs.length, ch)
  }
}
