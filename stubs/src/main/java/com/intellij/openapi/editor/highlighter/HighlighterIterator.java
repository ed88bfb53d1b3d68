// Stand-in for the host IDE platform API (com.intellij.openapi.editor.highlighter.HighlighterIterator): walks the coloured tokens.
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;

public interface HighlighterIterator {
  IElementType getTokenType();

  int getStart();

  int getEnd();

  TextAttributesKey[] getTextAttributesKeys();

  void advance();

  boolean atEnd();
}
