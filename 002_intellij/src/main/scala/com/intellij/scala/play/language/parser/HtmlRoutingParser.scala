/*
 * Builds the PSI tree for a Play routes file, one PLAY_2_ROUTING_LINE per line: an HTTP method
 * token, a URI path of static, dynamic and regex parts, an optional handler reference with an
 * argument list, and an optional trailing comment. parse drives parseLine over the whole input and
 * makes sure every round moves forward, by skipping or remapping tokens that no line can take.
 * Argument items reuse the Scala plugin's literal, expression and type parsers. Those parsers mark
 * through the adapter, so each node they finish passes through MarkerWrapper, which renames
 * several Scala element types to Play routing types.
 */
package com.intellij.scala.play.language.parser

import com.intellij.lang.{PsiBuilder, PsiParser, WhitespacesAndCommentsBinder, ASTNode}
import com.intellij.psi.tree.IElementType
import com.intellij.scala.play.language.lexer._
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.Play2Bundle
import com.intellij.openapi.util.text.StringUtil
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.parser.parsing.expressions.{InfixExpr, Literal, SimpleExpr}
import org.jetbrains.plugins.scala.lang.parser.parsing.types.{SimpleType, StableId}
import org.jetbrains.plugins.scala.ScalaBundle.message

final class HtmlRoutingParser extends PsiParser {
  override def parse(root: IElementType, builder: PsiBuilder): ASTNode = {

    // Every marker from this adapter is a MarkerWrapper, so the Scala sub-parsers that receive the
    // adapter produce renamed element types.
    val adapter = new Play2PsiBuilderImpl(builder) {
      override def mark(): PsiBuilder.Marker = {
        val marker = super.mark()
        new HtmlRoutingParser.MarkerWrapper(marker)
      }

      override def isAfterTemplate(tokenType: IElementType): Boolean =
        // Extends the base check so that TEMPLATE_TEXT tokens also answer true.
        super.isAfterTemplate(tokenType) || (tokenType == Play2TemplateElementTypes.TEMPLATE_TEXT)

    }

    // Root marker spans all lines and is closed with the root type after the loop.
    val marker = adapter.mark
    var oldOffset = adapter.getCurrentOffset
    while (HtmlRoutingParser.parseLine()(adapter)) {
      // Between lines, bad tokens that are not a prefix of a method name are skipped, e.g. "xyz".
      // "PO" stays, so the next parseLine can treat it as a misspelled method.
      while (adapter.getTokenType == Play2TemplateElementTypes.rBAD_TOKEN &&
              !HtmlRoutingParser.doesBadTokenLooksLikeMethod()(adapter)) {
        adapter.advanceLexer
      }
      val currentOffset = adapter.getCurrentOffset
      // No progress since the last line: remapping to rBAD_TOKEN makes the next parseLine take the
      // token. It is taken either in its method-prefix skip loop or by parseUri's bad-token case,
      // so the loop cannot spin forever.
      if (currentOffset == oldOffset) {
        adapter.remapCurrentToken(Play2TemplateElementTypes.rBAD_TOKEN)
      } else {
        oldOffset = currentOffset
      }
    }
    marker.done(root)
    adapter.getTreeBuilt
  }
}

object HtmlRoutingParser {
  /**
   * Accepted like '=' to introduce an argument value, e.g. `page: Int ?= 1`.
   */
  val DEFAULT_ASSIGNMENT = "?="

  /**
   * Returns false only at eof; otherwise it always closes one PLAY_2_ROUTING_LINE, even when the
   * line holds errors.
   */
  private def parseLine()(implicit builder: Play2PsiBuilderImpl): Boolean = {
    import Play2TemplateElementTypes._
    import Play2ASTTokens._

    if (builder.eof) return false
    val lineMarker = builder.mark
    if (builder.getTokenType == rCOMMENT) {
      builder.advanceLexer
      lineMarker.done(PLAY_2_ROUTING_LINE)
      return true
    }

    // A missing method is reported but not fatal, so the URI and handler on the same line still
    // get nodes.
    if (builder.getTokenType != rHTML_METHOD_NAME) {
      // skip bad tokens that look like a misspelled method name
      while (builder.getTokenType == rBAD_TOKEN && doesBadTokenLooksLikeMethod()) {
        builder.advanceLexer
      }
      builder error Play2Bundle.message("html.method.expected")
    } else {
      builder.advanceLexer
    }

    parseUri()
    if (builder.getTokenType == rMANUALLY_MANAGED_AT) {
      builder.advanceLexer
    }
    val methodCallMarker = builder.mark
    // StableId closes the handler path as PLAY_2_ROUTING_REFERENCE.
    StableId(PLAY_2_ROUTING_REFERENCE) match {
      case false => {
        builder error Play2Bundle.message("handler.ref.expected")
        methodCallMarker.drop
      }
      case true => {
        // The call node exists only when a parenthesised argument list follows. For a bare
        // reference the marker is dropped, leaving the reference directly under the line.
        if (parseArgs()) {
          methodCallMarker.done(PLAY_2_ROUTING_METHOD_CALL)
        } else {
          methodCallMarker.drop
        }
      }
    }
    // A trailing comment belongs to the line node.
    if (builder.getTokenType == rCOMMENT) {
      builder.advanceLexer
    }

    lineMarker.done(PLAY_2_ROUTING_LINE)
    true
  }

  private def parseUri()(implicit builder: Play2PsiBuilderImpl): Unit = {
    import Play2TemplateElementTypes._
    import Play2ASTTokens._

    // Wraps exactly one token, marking on the delegate builder so MarkerWrapper is bypassed.
    def createSingleElementNode(elementType: IElementType): Unit = {
      val subbuilder = builder.getDelegate
      val m = subbuilder.mark
      subbuilder.advanceLexer
      m.done(elementType)
    }
  
    val uriMarker = builder.mark
    // A missing leading slash is reported without consuming anything, so the first token still
    // goes through the loop below.
    builder.getTokenType match {
      case tokenType if tokenType == rPATH_SLASH => builder.advanceLexer
      case _ => builder error Play2Bundle.message("uri.should.start.with")
    }

    while (!builder.eof) {
      builder.getTokenType match {
        case tokenType if rPATH_STATIC_IDENTIFIER == tokenType => {
          createSingleElementNode(PLAY_2_ROUTING_STATIC_NAMED_PART)
        }
        // Separators and regex delimiters stay as plain leaf tokens inside the path node.
        case tokenType if rPATH_ASTERISK == tokenType || rPATH_SEMICOLON == tokenType || rPATH_SLASH == tokenType || rPATH_REGEX_END == tokenType ||
                 rPATH_REGEX_START == tokenType || rPATH_REGEX_SIGN == tokenType => {
          builder.advanceLexer
        }
        case tokenType if rPATH_REGEX == tokenType => {
          createSingleElementNode(PLAY_2_ROUTING_REGEXP)
        }
        case tokenType if rPATH_DYNAMIC_IDENTIFIER == tokenType || rPATH_REGEX_NAME == tokenType => {
          createSingleElementNode(PLAY_2_ROUTING_DYNAMIC_PATH_PART)
        }
        // Bad tokens are consumed, so a garbled segment does not end the path.
        case tokenType if rBAD_TOKEN == tokenType => {
          builder error Play2Bundle.message("bad.string")
          builder.advanceLexer //count it as regular URI
        }
        // The first token that cannot belong to a path ends it; at eof the path is closed after
        // the loop.
        case _ => {
          uriMarker.done(PLAY_2_ROUTING_PATH)
          return
        }
      }
    }

    uriMarker.done(PLAY_2_ROUTING_PATH)
  }

  /**
   * @return true if some arguments encountered
   */
  private def parseArgs()(implicit builder: Play2PsiBuilderImpl): Boolean = {
    val argsMarker = builder.mark

    builder.getTokenType match {
      case ScalaTokenTypes.tLPARENTHESIS => {
        builder.advanceLexer
        parseArgsItem()
        while (builder.getTokenType == ScalaTokenTypes.tCOMMA) {
          builder.advanceLexer // ','
          parseArgsItem()
        }
        builder.getTokenType match {
          case ScalaTokenTypes.tRPARENTHESIS => {
            builder.advanceLexer
          }
          // A missing ')' is reported but the argument node is still closed.
          case _ => builder.error(message("rparenthesis.expected"))
        }
        argsMarker.done(ScalaElementType.ARG_EXPRS)
        return true
      }
      case _ => {
        argsMarker.drop
        return false
      }
    }
  }

  private def parseArgsItem()(implicit builder: Play2PsiBuilderImpl): Boolean = {

    val argItemMarker = builder.mark

    // if keyword looks like single identifier in args position
    if (ScalaTokenTypes.KEYWORDS.contains(builder.getTokenType)) {
      val nextToken = builder.lookAhead(1)
      nextToken match {
        case c if ScalaTokenTypes.tCOLON == c || ScalaTokenTypes.tASSIGN == c => {
          //remap token to identifier
          builder.remapCurrentToken(ScalaTokenTypes.tIDENTIFIER)
        }
        case _ =>
      }
    }

    // Covers an empty list "()": nothing is parsed and no node is left.
    if (builder.getTokenType == ScalaTokenTypes.tRPARENTHESIS) {
      argItemMarker.drop
      return true
    }
    // The literal's own node becomes PLAY_2_LITERAL through the wrapper, so the item marker is not
    // needed.
    if (Literal.parse(builder)) {
      argItemMarker.drop
      return true
    }
    // On failure one token is consumed, so the comma loop in parseArgs and the main loop keep
    // moving.
    if (!InfixExpr.parse(builder)) {
      argItemMarker.rollbackTo()
      builder error message("identifier.expected")
      builder.advanceLexer //Ate something to prevent infinite cycle
      return false
    }
    // Called with '=' or "?=" as the current token. It skips that token, reads a literal or simple
    // expression as the value, and closes the item as ASSIGN_STMT, which becomes
    // PLAY_2_SCALA_ASSIGNMENT.
    def parseSimpleExpr(@Nls errorMsg: String = Play2Bundle.message("expression.expected")): Unit = {
      builder.advanceLexer
      if (!Literal.parse(builder)) {
        if (!SimpleExpr.parse(builder)) {
          builder error errorMsg
        }
      }
      argItemMarker.done(ScalaElementType.ASSIGN_STMT)
    }
    // Traces: `id: Long` becomes TYPED_EXPR_STMT (PLAY_2_TYPED_STATEMENT); `page: Int ?= 1` and
    // `p: Int = 1` become assignments; a bare `id` before ',' leaves only the expression node.
    builder.getTokenType match {
      case ScalaTokenTypes.tCOLON => {
        builder.advanceLexer
        if (!SimpleType(false)) {
          builder error message("type.expected")
        }
        builder.getTokenType match {
          case ScalaTokenTypes.tASSIGN => {
            parseSimpleExpr()
          }
          case ScalaTokenTypes.tIDENTIFIER => {
            if (builder.getTokenText == DEFAULT_ASSIGNMENT) {
              parseSimpleExpr()
            } else {
              argItemMarker.done(ScalaElementType.TYPED_EXPR_STMT)
            }
          }
          case _ => {
            argItemMarker.done(ScalaElementType.TYPED_EXPR_STMT)
          }
        }
      }
      case ScalaTokenTypes.tASSIGN => {
        parseSimpleExpr()
      }
      case ScalaTokenTypes.tIDENTIFIER if builder.getTokenText == DEFAULT_ASSIGNMENT => {
        parseSimpleExpr()
      }
      case c if ScalaTokenTypes.tCOMMA == c || ScalaTokenTypes.tRPARENTHESIS == c => {
        argItemMarker.drop
      }
      case _ => {
        // Any other token is swallowed so the comma loop meets ',' or ')' or moves on.
        builder.advanceLexer
        argItemMarker.drop
      }
    }
    true
  }

  /**
   * True when the token text is a prefix of a known method: "PO" matches POST, while "GETS"
   * matches nothing.
   */
  private def doesBadTokenLooksLikeMethod()(implicit builder: Play2PsiBuilderImpl): Boolean = {
    val tokenText = builder.getTokenText
    htmlMethodsNames.exists( StringUtil.startsWith(_, tokenText) )
  }

  /**
   * Forwards every call to the real marker, renaming element types on the way in so that Scala
   * sub-parsers build Play nodes.
   */
  private final class MarkerWrapper(private val delegate: PsiBuilder.Marker) extends PsiBuilder.Marker {

    /**
     * precede is wrapped again, so markers inserted before existing ones also rename types.
     */
    override def precede(): PsiBuilder.Marker = new MarkerWrapper(delegate.precede)

    override def drop(): Unit = delegate.drop

    override def rollbackTo(): Unit = delegate.rollbackTo

    override def done(`type`: IElementType) {
      delegate.done(substitutedElementType(`type`))
    }

    override def collapse(`type`: IElementType) {
      delegate.collapse(substitutedElementType(`type`))
    }

    override def doneBefore(`type`: IElementType, before: PsiBuilder.Marker) {
      delegate.doneBefore(substitutedElementType(`type`), actualMarker(before))
    }

    override def doneBefore(`type`: IElementType, marker: PsiBuilder.Marker, errorMessage: String) {
      delegate.doneBefore(substitutedElementType(`type`), actualMarker(marker), errorMessage)
    }

    override def error(message: String): Unit = delegate.error(message)

    override def errorBefore(message: String, marker: PsiBuilder.Marker): Unit = delegate.errorBefore(message, actualMarker(marker))

    /**
     * Unwraps wrapper arguments because the delegate builder created, and only knows, the inner
     * marker objects.
     */
    private def actualMarker(marker: PsiBuilder.Marker): PsiBuilder.Marker =
      if (marker.isInstanceOf[MarkerWrapper]) marker.asInstanceOf[MarkerWrapper].delegate else marker

    override def setCustomEdgeTokenBinders(left: WhitespacesAndCommentsBinder, right: WhitespacesAndCommentsBinder): Unit =
        delegate.setCustomEdgeTokenBinders(left, right)

    /**
     * Types without a case here, such as ARG_EXPRS, pass through unchanged.
     */
    private def substitutedElementType(`type`: IElementType): IElementType = `type` match {
      case ScalaElementType.REFERENCE_EXPRESSION => Play2ASTTokens.PLAY_2_ROUTING_REFERENCE
      case ScalaElementType.TYPED_EXPR_STMT => Play2ASTTokens.PLAY_2_TYPED_STATEMENT
      case ScalaElementType.StringLiteral | ScalaElementType.NullLiteral | ScalaElementType.LongLiteral | 
           ScalaElementType.IntegerLiteral | ScalaElementType.DoubleLiteral | ScalaElementType.FloatLiteral | 
           ScalaElementType.BooleanLiteral | ScalaElementType.SymbolLiteral | ScalaElementType.CharLiteral => 
        Play2ASTTokens.PLAY_2_LITERAL
      case ScalaElementType.ASSIGN_STMT => Play2ASTTokens.PLAY_2_SCALA_ASSIGNMENT
      case ScalaElementType.INFIX_EXPR => Play2ASTTokens.PLAY_2_INFIX_EXPR
      case ScalaElementType.GENERIC_CALL => Play2ASTTokens.PLAY_2_GENERIC_CALL
      case _ => `type`
    }
  }

  /**
   * Seven HTTP method names; doesBadTokenLooksLikeMethod tests token text against them by prefix.
   */
  val htmlMethodsNames = Set("GET", "POST", "PUT", "DELETE", "HEAD", "PATCH", "OPTIONS")
}
