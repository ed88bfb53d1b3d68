// Stand-in for the host IDE platform API (com.intellij.openapi.editor.highlighter.EditorHighlighter): the coloured tokens of an editor's text.
package com.intellij.openapi.editor.highlighter;

public interface EditorHighlighter {
  void setText(CharSequence text);

  HighlighterIterator createIterator(int startOffset);
}
