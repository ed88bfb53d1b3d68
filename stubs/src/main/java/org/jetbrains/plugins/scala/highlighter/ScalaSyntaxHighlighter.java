// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.highlighter.ScalaSyntaxHighlighter): colours of Scala tokens.
package org.jetbrains.plugins.scala.highlighter;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.scala.lang.lexer.ScalaLexer;

import static org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes.*;

public class ScalaSyntaxHighlighter extends SyntaxHighlighterBase {
  @Override
  public Lexer getHighlightingLexer() {
    return new ScalaLexer();
  }

  @Override
  public TextAttributesKey[] getTokenHighlights(IElementType type) {
    if (KEYWORDS.contains(type)) return pack(DefaultLanguageHighlighterColors.KEYWORD);
    if (STRING_LITERAL_TOKEN_SET.contains(type) || type == tCHAR || type == tSYMBOL) return pack(DefaultLanguageHighlighterColors.STRING);
    if (type == tINTEGER || type == tFLOAT) return pack(DefaultLanguageHighlighterColors.NUMBER);
    if (type == tLINE_COMMENT) return pack(DefaultLanguageHighlighterColors.LINE_COMMENT);
    if (type == tBLOCK_COMMENT) return pack(DefaultLanguageHighlighterColors.BLOCK_COMMENT);
    if (type == tDOC_COMMENT) return pack(DefaultLanguageHighlighterColors.DOC_COMMENT);
    if (type == tLPARENTHESIS || type == tRPARENTHESIS) return pack(DefaultLanguageHighlighterColors.PARENTHESES);
    if (type == tLBRACE || type == tRBRACE) return pack(DefaultLanguageHighlighterColors.BRACES);
    if (type == tLSQBRACKET || type == tRSQBRACKET) return pack(DefaultLanguageHighlighterColors.BRACKETS);
    if (type == tDOT) return pack(DefaultLanguageHighlighterColors.DOT);
    if (type == tCOMMA) return pack(DefaultLanguageHighlighterColors.COMMA);
    if (type == tASSIGN || type == tCOLON || type == tFUNTYPE) return pack(DefaultLanguageHighlighterColors.OPERATION_SIGN);
    if (type == tIDENTIFIER) return pack(DefaultLanguageHighlighterColors.IDENTIFIER);
    // Token types not matched above get no colour in this stub, whereas the Scala plugin's
    // highlighter colours many more kinds of token.
    return EMPTY;
  }
}
