package com.intellij.scala.play.language.lexer.routingLexer;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.tree.IElementType;

import static com.intellij.scala.play.language.lexer.Play2TemplateElementTypes.*;

// Lexer of Play routes files, one route per line:
//   METHOD  /static/:dynamic/*rest/$name<regex>  [@]controllers.Handler.call(args)  # comment
// The handler is one rSCALA_PART token (re-lexed by the Scala lexer). A line break is TEMPLATE_TEXT
// and always returns to YYINITIAL, so scanning can restart at any line start.
// Generated with the CharSequence skeleton idea-flex.skeleton of this folder.
%%

%{
  @Override
  public void reset(CharSequence buffer, int start, int end, int initialState) {
    yyreset(buffer, start, end, initialState);
  }

  @Override
  public int getTokenStart() {
    return zzStartRead;
  }

  @Override
  public int getTokenEnd() {
    return getTokenStart() + yylength();
  }
%}

%public
%class _Play2RoutingLexer
%implements FlexLexer
%unicode
%function advance
%type IElementType

LINE_BREAK = \r\n | \r | \n
BLANK = [ \t\f]+
COMMENT = "#" [^\r\n]*

METHOD = "GET" | "POST" | "PUT" | "DELETE" | "HEAD" | "PATCH" | "OPTIONS"
LINE_WORD = [^ \t\f\r\n/]+

IDENTIFIER = [[:letter:]_] [[:letter:][:digit:]_]*
STATIC_PART = [[:letter:][:digit:]_\-.~!&'()+,;=@]+
REGEX_BODY = [^> \t\f\r\n]+

STRING_BODY = \" ([^\"\\\r\n] | \\[^\r\n])*
STRING = {STRING_BODY} \"
OPEN_STRING = {STRING_BODY} \\?
CHAR = \' ([^\'\\\r\n] | \\[^\r\n]) \'
SCALA_CHAR = [^ \t\f\r\n#\"] | {STRING} | {CHAR}
// a string left open can only end the handler
SCALA_TAIL = ([ \t\f]* {SCALA_CHAR})* ([ \t\f]* {OPEN_STRING})?
// after the path: anything but '@' and '#' starts the handler
SCALA_PART = ([^ \t\f\r\n#\"@] | {STRING} | {CHAR}) {SCALA_TAIL} | {OPEN_STRING}
// right after the method: '/', ':', '*' and '$' start a path instead
SCALA_PART_NO_PATH = ([^ \t\f\r\n#\"@/:*$] | {STRING} | {CHAR}) {SCALA_TAIL} | {OPEN_STRING}
// right after the method: a word with more text after it on the line is a path without its '/'
PATH_WORD_LINE = [^ \t\f\r\n#\"@/:*$] [^ \t\f\r\n#\"]* {BLANK} [^ \t\f\r\n#] [^\r\n]*

%xstate AFTER_METHOD, PATH, PATH_PARAM, PATH_REGEX_NAME, PATH_REGEX, HANDLER

%%

<YYINITIAL, AFTER_METHOD, PATH, PATH_PARAM, PATH_REGEX_NAME, PATH_REGEX, HANDLER> {LINE_BREAK} {
  yybegin(YYINITIAL); return TEMPLATE_TEXT; }

<YYINITIAL> {
  {BLANK}                 { return rWHITE_SPACE; }
  {COMMENT}               { return rCOMMENT; }
  {METHOD}                { yybegin(AFTER_METHOD); return rHTML_METHOD_NAME; }
  "/"                     { yybegin(PATH); return rPATH_SLASH; }
  {LINE_WORD}             { yybegin(AFTER_METHOD); return rBAD_TOKEN; }
}

<AFTER_METHOD> {
  {BLANK}                 { return rWHITE_SPACE; }
  {COMMENT}               { return rCOMMENT; }
  [/:*$]                  { yypushback(yylength()); yybegin(PATH); }
  "@"                     { yybegin(HANDLER); return rMANUALLY_MANAGED_AT; }
  {PATH_WORD_LINE}        { yypushback(yylength()); yybegin(PATH); }
  {SCALA_PART_NO_PATH}    { yybegin(HANDLER); return rSCALA_PART; }
}

<PATH> {
  "/"                     { return rPATH_SLASH; }
  ":"                     { yybegin(PATH_PARAM); return rPATH_SEMICOLON; }
  "*"                     { yybegin(PATH_PARAM); return rPATH_ASTERISK; }
  "$"                     { yybegin(PATH_REGEX_NAME); return rPATH_REGEX_SIGN; }
  "<"                     { yybegin(PATH_REGEX); return rPATH_REGEX_START; }
  {STATIC_PART}           { return rPATH_STATIC_IDENTIFIER; }
  {BLANK}                 { yybegin(HANDLER); return rWHITE_SPACE; }
}

<PATH_PARAM> {
  {IDENTIFIER}            { yybegin(PATH); return rPATH_DYNAMIC_IDENTIFIER; }
  [^]                     { yypushback(yylength()); yybegin(PATH); }
}

<PATH_REGEX_NAME> {
  {IDENTIFIER}            { yybegin(PATH); return rPATH_REGEX_NAME; }
  [^]                     { yypushback(yylength()); yybegin(PATH); }
}

<PATH_REGEX> {
  {REGEX_BODY}            { return rPATH_REGEX; }
  ">"                     { yybegin(PATH); return rPATH_REGEX_END; }
  [^]                     { yypushback(yylength()); yybegin(PATH); }
}

<HANDLER> {
  {BLANK}                 { return rWHITE_SPACE; }
  {COMMENT}               { return rCOMMENT; }
  "@"                     { return rMANUALLY_MANAGED_AT; }
  {SCALA_PART}            { return rSCALA_PART; }
}

<YYINITIAL, AFTER_METHOD, PATH, HANDLER> [^] { return rBAD_TOKEN; }
