/*
 * Lexes Play templates by layering a Scala lexer over expression tokens and an HTML lexer over
 * template text, then rewriting token types so that template constructs read as Scala code. Each
 * token passes through substituteToken. It copies the bounds from the layered lexer, advances the
 * if/else state machine in the companion object, and maps the type. The result is cached and
 * served by getTokenType, getTokenStart and getTokenEnd. start resets all wrapper state, and
 * restore simply restarts from a saved offset and state. Inside HTML attribute values, a saved
 * HTML lexer position lets substituteTokenInAttrValue re-lex the text and replace the token
 * bounds.
 */
package com.intellij.scala.play.language.lexer

import com.intellij.lexer.{HtmlLexer, LayeredLexer, Lexer, LexerPosition}
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.tree.{IElementType, TokenSet}
import com.intellij.psi.xml.XmlTokenType
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes._
import org.jetbrains.plugins.scala.lang.refactoring.ScalaNamesValidator
import org.jetbrains.plugins.scala.lang.scaladoc.parser.ScalaDocElementTypes

import scala.annotation.tailrec
import scala.collection.BitSet

final class Play2ScalaLexerWrapper(baseLexer: Lexer) extends LayeredLexer(baseLexer) {
  private val xmlLexer: MyHtmlLexer = new MyHtmlLexer
  private var myTokenType: IElementType = _
  /**
   * Stays true from a start at offset 0 until the first real token past any leading import or
   * this( lines; while it is set, the next expression start followed by '(' becomes an identifier.
   */
  private var needAddMethodId: Boolean = true
  /**
   * End offset of the last leading import or this( line, or -1 when there is none; advance keeps
   * needAddMethodId set for tokens ending at or before it.
   */
  private var importLineEnd: Int = -1
  /**
   * Saved HTML lexer position, set while an attribute value or an unfinished HTML state is open;
   * when it is non-empty, tokens are routed to substituteTokenInAttrValue.
   */
  private var xmlLexerPosition: Option[LexerPosition] = None

  // SCALA_PLAY_EXPRESSION tokens are re-lexed as Scala and TEMPLATE_TEXT tokens as HTML through
  // MyHtmlLexer.
  registerLayer(new _root_.org.jetbrains.plugins.scala.lang.lexer.ScalaLexer(false, null), Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION)
  registerLayer(xmlLexer, Play2TemplateElementTypes.TEMPLATE_TEXT)

  /**
   * Maps the layered lexer's current token to the type reported to callers, updating brace,
   * attribute and if/else state on the way; start and advance call it once per token.
   */
  private def substituteToken(@org.jetbrains.annotations.Nullable token: IElementType): IElementType = {
    tokenStart = super.getTokenStart
    tokenEnd = super.getTokenEnd

    // The if/else state is advanced before any mapping, so substituteTokenInAttrValue already sees
    // the state that includes this token.
    ifState = Play2ScalaLexerWrapper.nextExprState(token, getTokenText, ifState)

    // A closing brace met while the HTML lexer is mid-tag saves its position, so the HTML after a
    // Scala block can be re-lexed from there.
    if (token == tRBRACE && !Play2ScalaLexerWrapper.cleanXmlStates.contains(xmlLexer.getState)) {
      xmlLexerPosition = Some(xmlLexer.getCurrentPosition)
      token
    } else if (token == Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START) {
      if (!Play2ScalaLexerWrapper.cleanXmlStates.contains(xmlLexer.getState)) xmlLexerPosition = Some(xmlLexer.getCurrentPosition)

      // The rest of the buffer line after the expression start, together with the offset of its
      // newline, or the buffer end if there is none.
      val line = {
        val lineStart = myDelegate.getTokenEnd
        val sequence = myDelegate.getBufferSequence
        var lineEnd = StringUtil.indexOf(sequence, '\n', lineStart)
        if (lineEnd == -1) lineEnd = sequence.length()

        (sequence.subSequence(lineStart, lineEnd), lineEnd)
      }

      val tokenLine = line._1

      // For text such as `@foo(x: Int) = {`, the '@' is reported as kDEF at brace depth 0, so the
      // block lexes like a def; at deeper nesting it becomes tSEMICOLON.
      if (Play2ScalaLexerWrapper.isReusableBlockDefinition(myDelegate.getBufferSequence, myDelegate.getTokenEnd)) {
        if (braceCounter == 0) kDEF else tSEMICOLON
      } else if (needAddMethodId && (StringUtil.startsWith(tokenLine, "import ") || StringUtil.startsWith(tokenLine, "this("))) {
        // Stores the end of the import (or DI declaration) line, so advance() keeps needAddMethodId set for tokens
        // still on that line.
        importLineEnd = line._2
        token
      } else if (needAddMethodId) {
        needAddMethodId = false
        // An expression start followed by '(' on the first non-import line, as in `@(title:
        // String)`, becomes tIDENTIFIER so that the parameter list follows an identifier.
        if (StringUtil.startsWith(tokenLine, "(")) tIDENTIFIER
        else token
      } else token
    } else if (token == Play2TemplateElementTypes.SP_TEMPLATE_COMMENT) ScalaDocElementTypes.SCALA_DOC_COMMENT 
    else if (token == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER) {
      // Entering a quoted attribute value saves the HTML lexer position, and the matching end
      // delimiter clears it.
      xmlLexerPosition = Some(xmlLexer.getCurrentPosition)
      token 
    } else if (token == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
      xmlLexerPosition = None
      token
    } else if (xmlLexerPosition.nonEmpty) substituteTokenInAttrValue(token, getLayerTokenText)
    else if (Play2ScalaLexerWrapper.OPEN_BRACES.contains(token)) {
      // Counts brackets, braces and parentheses together; only the zero check for reusable blocks
      // reads the count.
      braceCounter += 1
      token
    } else if (Play2ScalaLexerWrapper.CLOSE_BRACES.contains(token)) {
      braceCounter -= 1
      token
    } else token  
  }

  /**
   * Bounds reported to callers; they match the layered lexer's bounds unless
   * substituteTokenInAttrValue replaces them with the HTML lexer's.
   */
  private var tokenStart: Int = 0
  private var tokenEnd: Int = 0
  private var braceCounter: Int = 0

  private var ifState: Play2ScalaLexerWrapper.ExprState = Play2ScalaLexerWrapper.ExprState.Default

  override def start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    // Only a run that starts at buffer offset 0 can add the method id; a restart mid-buffer never
    // does. Nothing else of an earlier run carries over.
    needAddMethodId = startOffset == 0
    importLineEnd = -1
    xmlLexerPosition = None
    braceCounter = 0
    ifState = Play2ScalaLexerWrapper.ExprState.Default
    super.start(buffer, startOffset, endOffset, initialState)
    myTokenType = substituteToken(super.getTokenType)
  }

  override def restore(position: LexerPosition) {
    // Restoring is a fresh start at the saved offset, so brace counts and attribute state are
    // rebuilt from there, and needAddMethodId is set only for offset 0.
    start(getBufferSequence, position.getOffset, getBufferEnd, position.getState)
  }

  override def getTokenType(): IElementType = myTokenType

  override def advance() {
    // The flag is cleared by the first token that is not blank, not a template comment, and ends
    // past the stored import line; this is checked on the token being left, before moving on.
    if (needAddMethodId) {
      val s = getLayerTokenText.toString.trim
      if (s != "" && super.getTokenType != Play2TemplateElementTypes.SP_TEMPLATE_COMMENT && importLineEnd < super.getTokenEnd) {
        needAddMethodId = false
      }
    }

    super.advance()
    myTokenType = substituteToken(super.getTokenType)
  }

  override def getTokenStart(): Int = tokenStart

  override def getTokenEnd(): Int = tokenEnd
  
  override def getCurrentPosition(): LexerPosition = {
    myDelegate.getCurrentPosition 
    super.getCurrentPosition
  }

  /**
   * Text of the layered lexer's own token, unaffected by bounds overridden in tokenStart and
   * tokenEnd.
   */
  private def getLayerTokenText: CharSequence = super.getBufferSequence.subSequence(super.getTokenStart, super.getTokenEnd)

  //todo needs improvements
  //todo braceCounter change with play expr
  private class MyHtmlLexer extends HtmlLexer {
    private val substitutor = DependencyAwareETSubstitutor.getAny

    override def getTokenType(): IElementType = {
      val tokenType = super.getTokenType

      // HTML whitespace is reported as Scala in-line whitespace; every other type goes through the
      // substitutor.
      if (XmlTokenType.XML_REAL_WHITE_SPACE == tokenType) tWHITE_SPACE_IN_LINE
      else substitutor.substitute(tokenType)
    }
  }
  
  /**
   * Decides whether a token inside an attribute value is re-lexed by the HTML lexer from the saved
   * position; otherwise the base type is kept with its layered bounds.
   */
  private def substituteTokenInAttrValue(baseTokenType: IElementType, tokenText: CharSequence): IElementType = {
    def returnWithFixedState(): IElementType = { 
      xmlLexerPosition foreach {
        position =>
          // Replays one token from the saved position to recover the HTML state, then restarts the
          // HTML lexer at this token's start in that state, up to the delegate token's end.
          xmlLexer.restore(position)
          xmlLexer.advance()

          val state = xmlLexer.getCurrentPosition.getState
          xmlLexer.start(getBufferSequence, tokenStart, myDelegate.getTokenEnd, state)        
      }
      
      tokenStart = xmlLexer.getTokenStart
      tokenEnd = xmlLexer.getTokenEnd
      
      // Inside an if or else body the new position is kept, so the following tokens are re-lexed
      // too; elsewhere attribute handling ends here.
      if (ifState.isInstanceOf[Play2ScalaLexerWrapper.ExprState.IfBody] ||
        ifState.isInstanceOf[Play2ScalaLexerWrapper.ExprState.ElseBody]) xmlLexerPosition = Some(xmlLexer.getCurrentPosition) 
      else xmlLexerPosition = None
      
      xmlLexer.getTokenType
    }

    baseTokenType match {
      case XmlTokenType.XML_DATA_CHARACTERS => 
        // For example, data text `"` or `>x` is re-lexed, while `abc` outside an if or else body
        // keeps XML_DATA_CHARACTERS.
        if (StringUtil.indexOf(tokenText, '\'') >= 0 || StringUtil.indexOf(tokenText, '"') >= 0 ||
          StringUtil.equals(tokenText, ">") || StringUtil.equals(tokenText, "/>") ||
          (tokenText.length() > 0 && tokenText.charAt(0) == '>')
        ) returnWithFixedState()
        else if (ifState.isInstanceOf[Play2ScalaLexerWrapper.ExprState.IfBody] ||
          ifState.isInstanceOf[Play2ScalaLexerWrapper.ExprState.ElseBody]) returnWithFixedState()
        else baseTokenType
      // Only exact tag openers are re-lexed; other text typed as a tag start is kept as it is.
      case XmlTokenType.XML_END_TAG_START => if (StringUtil.equals(tokenText, "</")) returnWithFixedState() else baseTokenType
      case XmlTokenType.XML_START_TAG_START => if (StringUtil.equals(tokenText, "<")) returnWithFixedState() else baseTokenType
      case _ => baseTokenType
    }
  }
}

private object Play2ScalaLexerWrapper {
  private val LOG: Logger = Logger.getInstance(classOf[LayeredLexer])

  sealed trait ExprState
  object ExprState {
    case object Default extends ExprState
    case object ExpectingIf extends ExprState
    case object ExpectingLParen extends ExprState
    case class Params(braceLevel: Int) extends ExprState
    case object ExpectingLBrace extends ExprState
    case class IfBody(braceLevel: Int) extends ExprState
    case object ExpectingElse extends ExprState
    case object ExpectingElseLBrace extends ExprState
    case class ElseBody(braceLevel: Int) extends ExprState
  }

  private val OPEN_BRACES: TokenSet = TokenSet.create(tLSQBRACKET, tLBRACE, tLPARENTHESIS)
  
  private val CLOSE_BRACES: TokenSet = TokenSet.create(tRSQBRACKET, tRBRACE, tRPARENTHESIS)
  
  // html lexer states in which no attribute value is being lexed
  private val cleanXmlStates = BitSet(0, 4, 2)
  
  //todo: get rid of this checks after introducing of stubs-and-indices-based resolve
  private def isReusableBlockDefinition(buffer: CharSequence, index: Int): Boolean = {
    // Matches, from index onward, an identifier that is not a keyword, an optional [..] group, any
    // number of (..) groups, '=', an optional '@' and then '{', as in `foo[T](a: T)(b: Int) = @{`;
    // whitespace is not allowed before the identifier.
    val length = buffer.length
    var i: Int = index

    def skipWhitespace() {
      while (i < length && Character.isWhitespace(buffer.charAt(i))) i += 1
    }
    def skipSpaceOrTab() {
      while (i < length && (buffer.charAt(i) == ' ' || buffer.charAt(i) == '\t')) i += 1
    }
    def consumeIdentifier(): Boolean = {
      if (i >= length) return false
      val start = i
      if (Character.isJavaIdentifierStart(buffer.charAt(i))) {
        i += 1
        while (i < length && Character.isJavaIdentifierPart(buffer.charAt(i))) i += 1
        val id: String = buffer.subSequence(start, i).toString
        return !ScalaNamesValidator.isKeyword(id)
      }
      false
    }
    // Counts only the given bracket pair, ignoring quotes, and leaves i just past the matching
    // close; it is false if the buffer ends first.
    @tailrec
    def helper(nestingLevel: Int, open: Char, close: Char): Boolean = {
      if (nestingLevel == 0) true
      else if (i >= length) false
      else {
        val currentChar: Char = buffer.charAt(i)
        i += 1
        helper(if (open == currentChar) nestingLevel + 1 
        else if (close == currentChar) nestingLevel - 1 else nestingLevel, open, close)
      }
    }
    def consumeNested(open: Char, close: Char): Boolean = {
      if (i < length && buffer.charAt(i) == open) {
        i += 1
        helper(1, open, close)
      }
      else false
    }

    // consume identifier
    if (!consumeIdentifier()) return false
    if (i < length && buffer.charAt(i) == '[') {
      if (!consumeNested('[', ']')) return false
      skipWhitespace()
    }
    while (i < length && buffer.charAt(i) == '(') {
      if (!consumeNested('(', ')')) return false
      skipWhitespace()
    }
    // Between the last group and '=', and after '=', only spaces and tabs are skipped, so a
    // newline there gives false.
    skipSpaceOrTab()
    if (i < length && buffer.charAt(i) == '=') {
      i += 1
      skipSpaceOrTab()
      if (i < length && buffer.charAt(i) == '@') i += 1
      if (i < length && buffer.charAt(i) == '{') return true
    }
    false
  }

  private def nextExprState(@org.jetbrains.annotations.Nullable token: IElementType, tokenText: String, 
                            exprState: ExprState): ExprState = (token, exprState) match {
    // Every expression start, even one inside an if body, resets the machine, since this case is
    // tried first.
    case (Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START, _) => ExprState.ExpectingIf
    case (`kIF`, ExprState.ExpectingIf) => ExprState.ExpectingLParen
    case (`tLPARENTHESIS`, ExprState.ExpectingLParen) => ExprState.Params(1)
    case (`tLPARENTHESIS`, ExprState.Params(braceLevel)) =>
      LOG.assertTrue(braceLevel >= 1)
      ExprState.Params(braceLevel + 1)
    case (`tRPARENTHESIS`, ExprState.Params(braceLevel)) =>
      LOG.assertTrue(braceLevel >= 1)
      if (braceLevel > 1) ExprState.Params(braceLevel - 1)
      else ExprState.ExpectingLBrace
    case (_, ExprState.Params(braceLevel)) =>
      LOG.assertTrue(braceLevel >= 1)
      exprState
    // Blank tokens between the parts leave the state unchanged.
    case (_, ExprState.ExpectingLBrace) if tokenText.trim.isEmpty => exprState
    case (`tLBRACE`, ExprState.ExpectingLBrace) => ExprState.IfBody(1)
    case (`tLBRACE`, ExprState.IfBody(braceLevel)) => ExprState.IfBody(braceLevel + 1)
    case (`tRBRACE`, ExprState.IfBody(braceLevel)) =>
      if (braceLevel > 1) ExprState.IfBody(braceLevel - 1)
      else ExprState.ExpectingElse
    case (_, ExprState.IfBody(braceLevel)) =>
      LOG.assertTrue(braceLevel >= 1)
      exprState
    case (_, ExprState.ExpectingElse) if tokenText.trim.isEmpty => exprState
    case (`kELSE`, ExprState.ExpectingElse) => ExprState.ExpectingElseLBrace 
    case (_, ExprState.ExpectingElseLBrace) if tokenText.trim.isEmpty => exprState
    case (`tLBRACE`, ExprState.ExpectingElseLBrace) => ExprState.ElseBody(1) 
    case (`tLBRACE`, ExprState.ElseBody(braceLevel)) => ExprState.ElseBody(braceLevel + 1)
    case (`tRBRACE`, ExprState.ElseBody(braceLevel)) =>
      if (braceLevel > 1) ExprState.ElseBody(braceLevel - 1)
      else ExprState.Default
    case (_, ExprState.ElseBody(braceLevel)) =>
      LOG.assertTrue(braceLevel >= 1)
      exprState
    // Any token that does not fit the expected step returns to Default.
    case _ => ExprState.Default
  }     
}
