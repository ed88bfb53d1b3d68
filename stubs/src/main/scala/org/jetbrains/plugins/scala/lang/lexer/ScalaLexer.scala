// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.lexer.ScalaLexer): Scala tokens of a text range,
// tokenized by scalameta and named by ScalaTokenTypes; runs of blanks become one whitespace token.
package org.jetbrains.plugins.scala.lang.lexer

import com.intellij.lexer.LexerBase
import com.intellij.openapi.project.Project
import com.intellij.psi.tree.IElementType

import scala.collection.mutable.ArrayBuffer
import scala.meta.inputs.Input
import scala.meta.tokenizers.Tokenized
import scala.meta.tokens.Token

class ScalaLexer(isScala3: Boolean, project: Project) extends LexerBase {
  def this() = this(false, null)

  private var buffer: CharSequence = ""
  private var bufferEnd = 0
  private var tokens: IndexedSeq[(IElementType, Int, Int)] = IndexedSeq.empty
  private var index = 0

  /**
   * `initialState` is ignored and the whole range is tokenized at once. The Scala plugin's lexer
   * can resume lexing from a saved state inside the buffer.
   */
  override def start(buf: CharSequence, startOffset: Int, endOffset: Int, initialState: Int): Unit = {
    buffer = buf
    bufferEnd = endOffset
    tokens = ScalaLexer.tokenize(buf.subSequence(startOffset, endOffset).toString, startOffset)
    index = 0
  }

  /**
   * This stub always returns 0, so the platform sees every token boundary as a restart point. The
   * Scala plugin's lexer reports other states inside constructs such as XML and interpolated
   * strings.
   */
  override def getState: Int = 0

  override def getTokenType: IElementType = if (index < tokens.length) tokens(index)._1 else null

  override def getTokenStart: Int = if (index < tokens.length) tokens(index)._2 else bufferEnd

  override def getTokenEnd: Int = if (index < tokens.length) tokens(index)._3 else bufferEnd

  override def advance(): Unit = index += 1

  override def getBufferSequence: CharSequence = buffer

  override def getBufferEnd: Int = bufferEnd
}

object ScalaLexer {
  import ScalaTokenTypes._

  private val byName: Map[String, IElementType] = Map(
    "Ident" -> tIDENTIFIER, "Dot" -> tDOT, "Comma" -> tCOMMA, "Colon" -> tCOLON, "Equals" -> tASSIGN,
    "Semicolon" -> tSEMICOLON, "LeftParen" -> tLPARENTHESIS, "RightParen" -> tRPARENTHESIS, "LeftBrace" -> tLBRACE,
    "RightBrace" -> tRBRACE, "LeftBracket" -> tLSQBRACKET, "RightBracket" -> tRSQBRACKET, "Underscore" -> tUNDER,
    "RightArrow" -> tFUNTYPE, "LeftArrow" -> tCHOOSE, "Subtype" -> tUPPER_BOUND, "Supertype" -> tLOWER_BOUND,
    "Viewbound" -> tVIEW, "At" -> tAT, "Hash" -> tINNER_CLASS, "Int" -> tINTEGER, "Long" -> tINTEGER,
    "BigInt" -> tINTEGER, "Float" -> tFLOAT, "Double" -> tFLOAT, "BigDecimal" -> tFLOAT, "Char" -> tCHAR,
    "Symbol" -> tSYMBOL, "String" -> tSTRING)

  private def typeOf(token: Token, text: String): IElementType = token match {
    case _: Token.Comment => if (text.startsWith("//")) tLINE_COMMENT else if (text.startsWith("/**")) tDOC_COMMENT else tBLOCK_COMMENT
    case _: Token.Constant.String if text.startsWith("\"\"\"") => tMULTILINE_STRING
    case _: Token.Interpolation.Id | _: Token.Interpolation.Start | _: Token.Interpolation.Part |
         _: Token.Interpolation.End | _: Token.Interpolation.SpliceStart | _: Token.Interpolation.SpliceEnd => tINTERPOLATED_STRING
    case _ =>
      val name = token.getClass.getSimpleName.stripSuffix("$")
      if (name.startsWith("Kw")) {
        try classOf[ScalaTokenTypes].getField("k" + name.drop(2).toUpperCase).get(null).asInstanceOf[IElementType]
        catch { case _: NoSuchFieldException => tIDENTIFIER }
      } else byName.getOrElse(name, tBAD_CHARACTER)
  }

  /** Tokens of `text` with offsets shifted by `shift`; text that scalameta refuses is one bad-character token. */
  private[lexer] def tokenize(text: String, shift: Int): IndexedSeq[(IElementType, Int, Int)] = {
    val result = ArrayBuffer.empty[(IElementType, Int, Int)]
    def add(tpe: IElementType, start: Int, end: Int): Unit =
      if (end > start) {
        if (tpe == tWHITE_SPACE_IN_LINE && result.nonEmpty && result.last._1 == tWHITE_SPACE_IN_LINE && result.last._3 == start)
          result(result.length - 1) = (tpe, result.last._2, end)
        else result += ((tpe, start, end))
      }
    def run(from: Int, until: Int): Unit = if (until > from) {
      val part = text.substring(from, until)
      // The dialect is fixed to Scala 2.13 whatever `isScala3` says. The Scala plugin's lexer,
      // given `isScala3`, also recognises Scala 3 keywords and syntax.
      scala.meta.dialects.Scala213(Input.String(part)).tokenize match {
        case Tokenized.Success(tokens) =>
          tokens.foreach {
            case _: Token.BOF | _: Token.EOF =>
            case t if t.text.nonEmpty && t.text.forall(_.isWhitespace) && !t.isInstanceOf[Token.Constant.String] => add(tWHITE_SPACE_IN_LINE, from + t.start + shift, from + t.end + shift)
            case t => add(typeOf(t, t.text), from + t.start + shift, from + t.end + shift)
          }
        case Tokenized.Error(pos, _, _) =>
          val at = pos.start max 0 min part.length
          if (at > 0 && at < part.length) run(from, from + at)
          add(tBAD_CHARACTER, from + (if (at > 0 && at < part.length) at else 0) + shift, until + shift)
      }
    }
    run(0, text.length)
    result.toIndexedSeq
  }
}
