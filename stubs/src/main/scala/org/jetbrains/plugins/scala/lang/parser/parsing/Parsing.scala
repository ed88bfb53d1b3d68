// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.parser.parsing): the parts of the Scala parser that a route's handler needs: qualified names,
// literals, simple and infix expressions with argument lists, simple types, and a function's name with its parameter clauses. Whole Scala programs are not parsed, only
// the simple expression after each "@" of a template.
package org.jetbrains.plugins.scala.lang.parser.parsing

import com.intellij.psi.tree.IElementType
import org.jetbrains.plugins.scala.ScalaBundle
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes._
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.parser.parsing.builder.ScalaPsiBuilder

package types {
  /** id { . id }, each step a node of the given type. */
  object StableId {
    def apply(elementType: IElementType)(implicit builder: ScalaPsiBuilder): Boolean = {
      if (builder.getTokenType != tIDENTIFIER && builder.getTokenType != kTHIS) return false
      var marker = builder.mark()
      builder.advanceLexer()
      marker.done(elementType)
      while (builder.getTokenType == tDOT && builder.lookAhead(1) == tIDENTIFIER) {
        val outer = marker.precede()
        builder.advanceLexer()
        builder.advanceLexer()
        outer.done(elementType)
        marker = outer
      }
      true
    }
  }

  /** StableId [ '[' SimpleType {, SimpleType} ']' ]. */
  object SimpleType {
    /**
     * `isPattern` is only passed on to nested calls and has no other effect. Only a stable
     * identifier with optional type arguments is parsed. The Scala plugin's `SimpleType` also
     * handles tuples, singleton types such as `x.type`, projections with `#` and wildcards.
     */
    def apply(isPattern: Boolean)(implicit builder: ScalaPsiBuilder): Boolean = {
      val typeMarker = builder.mark()
      if (!StableId(ScalaElementType.REFERENCE)) {
        typeMarker.drop()
        return false
      }
      typeMarker.done(ScalaElementType.SIMPLE_TYPE)
      if (builder.getTokenType == tLSQBRACKET) {
        val genericMarker = typeMarker.precede()
        val argsMarker = builder.mark()
        builder.advanceLexer()
        if (!apply(isPattern)) builder.error(ScalaBundle.message("type.expected"))
        while (builder.getTokenType == tCOMMA) {
          builder.advanceLexer()
          if (!apply(isPattern)) builder.error(ScalaBundle.message("type.expected"))
        }
        if (builder.getTokenType == tRSQBRACKET) builder.advanceLexer()
        else builder.error(ScalaBundle.message("rsqbracket.expected"))
        argsMarker.done(ScalaElementType.TYPE_ARGS)
        genericMarker.done(ScalaElementType.TYPE_GENERIC_CALL)
      }
      true
    }
  }
}

package expressions {
  object Literal {
    def parse(builder: ScalaPsiBuilder): Boolean = {
      val marker = builder.mark()
      val negative = builder.getTokenType == tIDENTIFIER && builder.getTokenText == "-" &&
        (builder.lookAhead(1) == tINTEGER || builder.lookAhead(1) == tFLOAT)
      if (negative) builder.advanceLexer()
      val text = Option(builder.getTokenText).getOrElse("")
      // Interpolated strings are not literals here: a `tINTERPOLATED_STRING` token falls to the
      // default case and rolls back. The Scala plugin's `Literal` also parses interpolated
      // strings.
      val literalType = builder.getTokenType match {
        case `tINTEGER` => if (text.endsWith("l") || text.endsWith("L")) ScalaElementType.LongLiteral else ScalaElementType.IntegerLiteral
        case `tFLOAT` => if (text.endsWith("f") || text.endsWith("F")) ScalaElementType.FloatLiteral else ScalaElementType.DoubleLiteral
        case `tSTRING` | `tMULTILINE_STRING` => ScalaElementType.StringLiteral
        case `tCHAR` => ScalaElementType.CharLiteral
        case `tSYMBOL` => ScalaElementType.SymbolLiteral
        case `kTRUE` | `kFALSE` => ScalaElementType.BooleanLiteral
        case `kNULL` => ScalaElementType.NullLiteral
        case _ =>
          marker.rollbackTo()
          return false
      }
      builder.advanceLexer()
      marker.done(literalType)
      true
    }
  }

  /** A qualified reference, with type arguments and argument lists after it. */
  object SimpleExpr {
    def parse(builder: ScalaPsiBuilder): Boolean = {
      var marker = builder.mark()
      if (!types.StableId(ScalaElementType.REFERENCE_EXPRESSION)(builder)) {
        marker.drop()
        return false
      }
      var continue = true
      // After a call, only more `[...]` or `(...)` continue the chain. A following `.member`, as
      // in `a(1).b`, ends the expression, and blocks, `new` and parenthesised expressions are not
      // parsed. The Scala plugin's `SimpleExpr` handles all of these.
      while (continue) builder.getTokenType match {
        case `tLSQBRACKET` =>
          val argsMarker = builder.mark()
          builder.advanceLexer()
          types.SimpleType(isPattern = false)(builder)
          while (builder.getTokenType == tCOMMA) {
            builder.advanceLexer()
            types.SimpleType(isPattern = false)(builder)
          }
          if (builder.getTokenType == tRSQBRACKET) builder.advanceLexer()
          else builder.error(ScalaBundle.message("rsqbracket.expected"))
          argsMarker.done(ScalaElementType.TYPE_ARGS)
          marker.done(ScalaElementType.GENERIC_CALL)
          marker = marker.precede()
        case `tLPARENTHESIS` =>
          val argsMarker = builder.mark()
          builder.advanceLexer()
          if (builder.getTokenType != tRPARENTHESIS) {
            InfixExpr.parse(builder)
            while (builder.getTokenType == tCOMMA) {
              builder.advanceLexer()
              InfixExpr.parse(builder)
            }
          }
          if (builder.getTokenType == tRPARENTHESIS) builder.advanceLexer()
          else builder.error(ScalaBundle.message("rparenthesis.expected"))
          argsMarker.done(ScalaElementType.ARG_EXPRS)
          marker.done(ScalaElementType.METHOD_CALL)
          marker = marker.precede()
        case _ => continue = false
      }
      marker.drop()
      true
    }
  }

  /** Operand { op Operand }, operands being literals or simple expressions. */
  object InfixExpr {
    private def operand(builder: ScalaPsiBuilder): Boolean = Literal.parse(builder) || SimpleExpr.parse(builder)

    def parse(builder: ScalaPsiBuilder): Boolean = {
      var marker = builder.mark()
      if (!operand(builder)) {
        marker.drop()
        return false
      }
      // Each operator wraps everything to its left, so `a + b * c` groups as `(a + b) * c`. There
      // is no precedence and no right association for operators ending in `:`, unlike the Scala
      // plugin's `InfixExpr`.
      while (builder.getTokenType == tIDENTIFIER && !builder.newlineBeforeCurrentToken) {
        val operation = builder.mark()
        builder.advanceLexer()
        operation.done(ScalaElementType.REFERENCE_EXPRESSION)
        if (!operand(builder)) builder.error(ScalaBundle.message("wrong.expression"))
        marker.done(ScalaElementType.INFIX_EXPR)
        marker = marker.precede()
      }
      marker.drop()
      true
    }
  }
}

package statements {
  /** A function's name and its parameter clauses; other parts of a signature are not parsed by the stand-in host. */
  object FunSig {
    def parse(builder: ScalaPsiBuilder): Boolean = {
      if (builder.getTokenType != tIDENTIFIER) return false
      builder.advanceLexer()
      params.ParamClauses.parse(builder)
    }
  }
}

package params {
  /** { '(' [implicit] Param {, Param} ')' } as one node of clauses; a Param is id [: SimpleType] [= InfixExpr]. */
  object ParamClauses {
    def parse(builder: ScalaPsiBuilder): Boolean = {
      val clauses = builder.mark()
      while (builder.getTokenType == tLPARENTHESIS) {
        val clause = builder.mark()
        builder.advanceLexer()
        if (builder.getTokenType == kIMPLICIT) builder.advanceLexer()
        if (builder.getTokenType != tRPARENTHESIS) {
          param(builder)
          while (builder.getTokenType == tCOMMA) {
            builder.advanceLexer()
            param(builder)
          }
        }
        if (builder.getTokenType == tRPARENTHESIS) builder.advanceLexer()
        else builder.error(ScalaBundle.message("rparenthesis.expected"))
        clause.done(ScalaElementType.PARAM_CLAUSE)
      }
      clauses.done(ScalaElementType.PARAM_CLAUSES)
      true
    }

    /**
     * A parameter is only a name, an optional simple type and an optional default. Modifiers,
     * `val`/`var`, by-name `=>` types and repeated `*` types are not parsed, although the Scala
     * plugin's parameter parser accepts them.
     */
    private def param(builder: ScalaPsiBuilder): Unit = {
      val marker = builder.mark()
      if (builder.getTokenType == tIDENTIFIER) builder.advanceLexer()
      else builder.error(ScalaBundle.message("identifier.expected"))
      if (builder.getTokenType == tCOLON) {
        builder.advanceLexer()
        val paramType = builder.mark()
        if (!types.SimpleType(isPattern = false)(builder)) builder.error(ScalaBundle.message("type.expected"))
        paramType.done(ScalaElementType.PARAM_TYPE)
      }
      if (builder.getTokenType == tASSIGN) {
        builder.advanceLexer()
        expressions.InfixExpr.parse(builder)
      }
      marker.done(ScalaElementType.PARAM)
    }
  }
}

/** Scala programs are not parsed by the stand-in host: only the simple expression after a template's "@" (a token of another
 * language) is, the other tokens stay as they are. */
object Program {
  def parse(builder: ScalaPsiBuilder): Int = {
    while (!builder.eof()) {
      val at = builder.getTokenText == "@" && !builder.getTokenType.isInstanceOf[org.jetbrains.plugins.scala.lang.lexer.ScalaTokenType]
      builder.advanceLexer()
      if (at) expressions.SimpleExpr.parse(builder)
    }
    0
  }
}
