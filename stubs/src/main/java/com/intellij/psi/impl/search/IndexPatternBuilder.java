// Stand-in for the host IDE platform API (com.intellij.psi.impl.search.IndexPatternBuilder): extension "com.intellij.indexPatternBuilder",
// the lexer and comment tokens in which the TODO index looks for patterns.
package com.intellij.psi.impl.search;

import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public interface IndexPatternBuilder {
  Lexer getIndexingLexer(PsiFile file);

  TokenSet getCommentTokenSet(PsiFile file);

  int getCommentStartDelta(IElementType tokenType);

  int getCommentEndDelta(IElementType tokenType);
}
