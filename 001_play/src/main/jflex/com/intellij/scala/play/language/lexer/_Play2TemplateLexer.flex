package com.intellij.scala.play.language.lexer;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.tree.IElementType;

import java.util.Stack;

import static com.intellij.scala.play.language.lexer.Play2TemplateElementTypes.*;

/*
 * Lexer for Play (Twirl) *.scala.html templates.
 *
 * Template text is TEMPLATE_TEXT / TEMPLATE_WS; every "@" construct is SCALA_PLAY_EXPRESSION
 * (leading "@" included; Play2TemplateLexer splits it off), except "@*...*@" comments
 * (SP_TEMPLATE_COMMENT), "@@" (TEMPLATE_ESCAPE_SEQ), "@defining" ("@" SP_DEF_START, then SP_KWORD_DEFINING)
 * and a malformed "@" (TEMPLATE_BAD_INJECTION).
 *
 * Lexical states:
 *   YYINITIAL    template text, at top level or inside a template body "{ ... }"
 *   EXPR         right after "@name" / "@(...)": ".member", "(args)", "[types]", a template body
 *                " {", a reusable-block definition " = {" / " = @{", or " match {"
 *   AFTER_BLOCK  right after the "}" closing a template body: "else {", "else if", a chained "{"
 *   INJECTION    Scala code of a plain injection "@{ ... }"
 *   MATCH        the case list of "@x match { case ... => { body } }"
 *   DEFINING     the keyword after the "@" of "@defining("
 *
 * Nesting:
 *   braces                one entry per open "{": BLOCK_BRACE (opens a template body, closed by a
 *                         "}" reported as SCALA_PLAY_EXPRESSION), TEXT_BRACE (a literal "{" in template
 *                         text inside a body; its "}" is text), MATCH_BRACE (opens a case list),
 *                         SCALA_BRACE (a "{" in the Scala code of a case list)
 *   states                for every BLOCK_BRACE and MATCH_BRACE, the lexical state to resume after
 *                         its "}"
 *   plainInjectionBraces  brace depth inside the current "@{ ... }"
 *
 * getState() of the adapter is yystate() + hashStates(); hashStates() keeps the low 8 bits clear
 * so reset() can take the lexical state back out of such a combined value.
 *
 * Generated with the CharSequence skeleton routingLexer/idea-flex.skeleton (zzBuffer is the
 * CharSequence being scanned; yyreset(buffer, start, end, state) starts a range). Action code
 * must write java.lang.Character in full: that skeleton declares its own nested Character.
 */

%%

%public
%class _Play2TemplateLexer
%implements FlexLexer
%unicode
%function advance
%type IElementType

%xstate EXPR
%xstate AFTER_BLOCK
%xstate INJECTION
%xstate MATCH
%xstate DEFINING

%{
  /** A "{" that opens a template body (after an expression, "else", "=" or "=>"). */
  static final int BLOCK_BRACE = 1;
  /** A literal "{" in template text inside a template body. */
  static final int TEXT_BRACE = 2;
  /** The "{" of "match {". */
  static final int MATCH_BRACE = 3;
  /** A nested "{" in the Scala code of a case list. */
  static final int SCALA_BRACE = 4;

  /** Open braces, innermost on top (one of the *_BRACE kinds). */
  protected final Stack<Integer> braces = new Stack<Integer>();
  /** Lexical states to resume after closing a BLOCK_BRACE or MATCH_BRACE, innermost on top. */
  protected final Stack<Integer> states = new Stack<Integer>();
  /** Brace depth inside a plain injection "@{ ... }"; 0 outside one. */
  protected int plainInjectionBraces = 0;

  private static final int LEXICAL_STATE_MASK = 0xFF;

  /**
   * Starts scanning buffer[start, end). initialState is a lexical state, possibly with
   * hashStates() added; the nesting is kept (a subclass may clear it first) unless nothing can be
   * open there.
   */
  @Override
  public void reset(CharSequence buffer, int start, int end, int initialState) {
    int lexicalState = initialState & LEXICAL_STATE_MASK;
    if (!isLexicalState(lexicalState)) {
      lexicalState = YYINITIAL;
    }
    // Nothing can be open at the start of the text, nor where the state carried no nesting hash.
    if (start == 0 || (initialState & ~LEXICAL_STATE_MASK) == 0) {
      braces.clear();
      states.clear();
      plainInjectionBraces = 0;
    }
    yyreset(buffer, start, end, lexicalState);
  }

  @Override
  public int getTokenStart() {
    return zzStartRead;
  }

  @Override
  public int getTokenEnd() {
    return zzMarkedPos;
  }

  /**
   * A hash of the nesting (braces, states, plainInjectionBraces): 0 when nothing is open, otherwise
   * non-zero with the low 8 bits clear, so it can be added to a lexical state.
   */
  public int hashStates() {
    if (braces.isEmpty() && states.isEmpty() && plainInjectionBraces == 0) {
      return 0;
    }
    int h = 17;
    for (Integer brace : braces) {
      h = h * 31 + brace;
    }
    h = h * 31 + 5;
    for (Integer state : states) {
      h = h * 31 + state;
    }
    h = h * 31 + plainInjectionBraces;
    return ((h & 0x7FFFFF) | 1) << 8;
  }

  private static boolean isLexicalState(int state) {
    return state == YYINITIAL || state == EXPR || state == AFTER_BLOCK || state == INJECTION || state == MATCH || state == DEFINING;
  }

  /** Enters a template body opened by the "{" just matched; after its "}" lexing resumes in resumeState. */
  private void openBlock(int resumeState) {
    braces.push(BLOCK_BRACE);
    states.push(resumeState);
    yybegin(YYINITIAL);
  }

  private int popState(int fallback) {
    return states.isEmpty() ? fallback : states.pop();
  }

  /** A "}" in template text: closes a template body, closes a literal text brace, or is plain text. */
  private IElementType closeBraceInText() {
    if (braces.isEmpty()) {
      return TEMPLATE_TEXT;
    }
    int kind = braces.peek();
    if (kind == BLOCK_BRACE) {
      braces.pop();
      yybegin(popState(AFTER_BLOCK));
      return SCALA_PLAY_EXPRESSION;
    }
    if (kind == TEXT_BRACE) {
      braces.pop();
    }
    return TEMPLATE_TEXT;
  }

  /** A "}" in a case list: closes a nested Scala brace or the whole "match { ... }". */
  private void closeBraceInMatch() {
    if (braces.isEmpty()) {
      yybegin(YYINITIAL);
      return;
    }
    int kind = braces.pop();
    if (kind == MATCH_BRACE) {
      yybegin(popState(YYINITIAL));
    } else if (kind != SCALA_BRACE) {
      // unexpected nesting (a restart without the stacks): leave the case list
      yybegin(YYINITIAL);
    }
  }

  /**
   * Offset of the ")" or "]" matching the bracket at openPos, skipping Scala string and character
   * literals; -1 when it is not closed before the end of the text.
   */
  private int findClosingBracket(int openPos) {
    CharSequence buffer = zzBuffer;
    int end = zzEndRead;
    char open = buffer.charAt(openPos);
    char close = open == '(' ? ')' : ']';
    int depth = 0;
    int i = openPos;
    while (i < end) {
      char c = buffer.charAt(i);
      if (c == open) {
        depth++;
      } else if (c == close) {
        depth--;
        if (depth == 0) {
          return i;
        }
      } else if (c == '"') {
        i = skipStringLiteral(buffer, i, end);
        continue;
      } else if (c == '\'') {
        i = skipCharLiteral(buffer, i, end);
        continue;
      }
      i++;
    }
    return -1;
  }

  /** Offset after the string literal starting at the quote at pos. */
  private static int skipStringLiteral(CharSequence buffer, int pos, int end) {
    if (pos + 2 < end && buffer.charAt(pos + 1) == '"' && buffer.charAt(pos + 2) == '"') {
      for (int i = pos + 3; i + 2 < end; i++) {
        if (buffer.charAt(i) == '"' && buffer.charAt(i + 1) == '"' && buffer.charAt(i + 2) == '"') {
          int j = i + 3;
          while (j < end && buffer.charAt(j) == '"') j++;
          return j;
        }
      }
      return end;
    }
    int i = pos + 1;
    while (i < end) {
      char c = buffer.charAt(i);
      if (c == '\\') {
        i += 2;
        continue;
      }
      if (c == '"') {
        return i + 1;
      }
      if (c == '\n' || c == '\r') {
        return i;
      }
      i++;
    }
    return end;
  }

  /** Offset after the character literal starting at the quote at pos, or pos + 1 for a lone quote. */
  private static int skipCharLiteral(CharSequence buffer, int pos, int end) {
    if (pos + 2 < end && buffer.charAt(pos + 1) != '\\' && buffer.charAt(pos + 2) == '\'') {
      return pos + 3;
    }
    if (pos + 1 < end && buffer.charAt(pos + 1) == '\\') {
      for (int i = pos + 2; i < end && i < pos + 9; i++) {
        char c = buffer.charAt(i);
        if (c == '\'') return i + 1;
        if (c == '\n' || c == '\r') break;
      }
    }
    return pos + 1;
  }
%}

WS_NB = [ \t]
WS = [ \t\n\r\f]
IDENT = [:jletter:] [:jletterdigit:]*

// block parameters after "{": "x =>", "x: T =>", "(a, b) =>", "case p =>", "implicit x =>", "_ =>"
NO_ARROW = [^\r\n=] | "="+ [^=>\r\n]
BLOCK_PARAM = {IDENT} ({WS_NB}* ":" [^\r\n=]+)? | "(" [^()\r\n]* ")" | "case" {WS_NB}+ {NO_ARROW}+
BLOCK_ARGS = {WS_NB}* ("implicit" {WS_NB}+)? {BLOCK_PARAM} {WS_NB}* "=>"

STRING = \"\"\" ~\"\"\" | \" ([^\"\\\r\n] | \\ [^\r\n])* \"?
CHAR_LIT = \' ([^\'\\\r\n] | \\ [^\'\r\n]+) \'
LINE_COMMENT = "//" [^\r\n]*
BLOCK_COMMENT = "/*" ~"*/"

%%

<YYINITIAL> {
  "@*" ~"*@"                          { return SP_TEMPLATE_COMMENT; }
  // an unclosed comment runs to the end of the text
  "@*" ([^*] | "*"+ [^*@])* "*"*      { return SP_TEMPLATE_COMMENT; }
  "@@"                                { return TEMPLATE_ESCAPE_SEQ; }
  "@import" {WS_NB}+ [^\r\n]*         { return SCALA_PLAY_EXPRESSION; }
  "@defining" {WS_NB}* "("            { yypushback(yylength() - 1); yybegin(DEFINING); return SP_DEF_START; }
  "@{"                                { plainInjectionBraces = 1; yybegin(INJECTION); return SCALA_PLAY_EXPRESSION; }
  "@("                                {
                                        int close = findClosingBracket(zzStartRead + 1);
                                        if (close < 0) {
                                          // "@(" never closed: only the "@" is bad, "(" is text
                                          yypushback(1);
                                          return TEMPLATE_BAD_INJECTION;
                                        }
                                        zzMarkedPos = close + 1;
                                        yybegin(EXPR);
                                        return SCALA_PLAY_EXPRESSION;
                                      }
  // "@if (cond)", "@for (x <- xs)": a blank before the parentheses
  "@" ("if" | "for") {WS_NB}+ "("     { yypushback(1); yybegin(EXPR); return SCALA_PLAY_EXPRESSION; }
  "@" {IDENT}                         { yybegin(EXPR); return SCALA_PLAY_EXPRESSION; }
  "@"                                 { return TEMPLATE_BAD_INJECTION; }
  "{"                                 { if (!braces.isEmpty()) braces.push(TEXT_BRACE); return TEMPLATE_TEXT; }
  "}"                                 { return closeBraceInText(); }
  {WS}+                               { return TEMPLATE_WS; }
  [^@{}\ \t\n\r\f]+                   { return TEMPLATE_TEXT; }
}

<DEFINING> {
  "defining"                          { yybegin(EXPR); return SP_KWORD_DEFINING; }
  [^]                                 { yypushback(yylength()); yybegin(YYINITIAL); }
}

<EXPR> {
  "." {IDENT}                         { return SCALA_PLAY_EXPRESSION; }
  "(" | "["                           {
                                        int close = findClosingBracket(zzStartRead);
                                        if (close < 0) {
                                          // not closed: the expression ends before it
                                          yypushback(1);
                                          yybegin(YYINITIAL);
                                        } else {
                                          zzMarkedPos = close + 1;
                                          return SCALA_PLAY_EXPRESSION;
                                        }
                                      }
  {WS_NB}* "{" {BLOCK_ARGS}?          { openBlock(AFTER_BLOCK); return SCALA_PLAY_EXPRESSION; }
  // reusable block "name(args) = { template }"
  {WS_NB}* "=" {WS_NB}* "{" {BLOCK_ARGS}?
                                      { openBlock(AFTER_BLOCK); return SCALA_PLAY_EXPRESSION; }
  // reusable block "name = @{ scala }": the "@{" starts its own token
  {WS_NB}* "=" {WS_NB}* "@{"          { yypushback(2); yybegin(YYINITIAL); return SCALA_PLAY_EXPRESSION; }
  {WS_NB}+ "match" {WS_NB}* "{"       {
                                        braces.push(MATCH_BRACE);
                                        states.push(YYINITIAL);
                                        yybegin(MATCH);
                                        return SCALA_PLAY_EXPRESSION;
                                      }
  [^]                                 { yypushback(yylength()); yybegin(YYINITIAL); }
}

<AFTER_BLOCK> {
  {WS}* "else" {WS_NB}* "{" {BLOCK_ARGS}?
                                      { openBlock(AFTER_BLOCK); return SCALA_PLAY_EXPRESSION; }
  {WS}* "else" {WS}+ "if" {WS_NB}*    { yybegin(EXPR); return SCALA_PLAY_EXPRESSION; }
  // another block argument right after the body: "@f(a) { ... }{ ... }"
  "{" {BLOCK_ARGS}?                   { openBlock(AFTER_BLOCK); return SCALA_PLAY_EXPRESSION; }
  [^]                                 { yypushback(yylength()); yybegin(YYINITIAL); }
}

<INJECTION> {
  "{"                                 { plainInjectionBraces++; return SCALA_PLAY_EXPRESSION; }
  "}"                                 {
                                        plainInjectionBraces--;
                                        if (plainInjectionBraces <= 0) {
                                          plainInjectionBraces = 0;
                                          yybegin(YYINITIAL);
                                        }
                                        return SCALA_PLAY_EXPRESSION;
                                      }
  {STRING} | {CHAR_LIT} | {LINE_COMMENT} | {BLOCK_COMMENT}
                                      { return SCALA_PLAY_EXPRESSION; }
  [^{}\"\'/]+                         { return SCALA_PLAY_EXPRESSION; }
  [^]                                 { return SCALA_PLAY_EXPRESSION; }
}

<MATCH> {
  // a case body "=> { template }"
  "=>" {WS}* "{" {BLOCK_ARGS}?        { openBlock(MATCH); return SCALA_PLAY_EXPRESSION; }
  "{"                                 { braces.push(SCALA_BRACE); return SCALA_PLAY_EXPRESSION; }
  "}"                                 { closeBraceInMatch(); return SCALA_PLAY_EXPRESSION; }
  {STRING} | {CHAR_LIT} | {LINE_COMMENT} | {BLOCK_COMMENT}
                                      { return SCALA_PLAY_EXPRESSION; }
  [^{}\"\'/=]+                        { return SCALA_PLAY_EXPRESSION; }
  [^]                                 { return SCALA_PLAY_EXPRESSION; }
}
