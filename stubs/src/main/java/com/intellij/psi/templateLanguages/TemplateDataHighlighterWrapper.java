// Stand-in for the host IDE platform API (com.intellij.psi.templateLanguages.TemplateDataHighlighterWrapper): the template data
// language's highlighter used as a layer.
package com.intellij.psi.templateLanguages;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

public class TemplateDataHighlighterWrapper implements SyntaxHighlighter {
  private final SyntaxHighlighter myHighlighter;

  public TemplateDataHighlighterWrapper(SyntaxHighlighter highlighter) {
    myHighlighter = highlighter;
  }

  @Override
  public Lexer getHighlightingLexer() {
    return myHighlighter.getHighlightingLexer();
  }

  @Override
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    return myHighlighter.getTokenHighlights(tokenType);
  }
}
