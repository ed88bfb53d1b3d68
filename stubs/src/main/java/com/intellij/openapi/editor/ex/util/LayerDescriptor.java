// Stand-in for the host IDE platform API (com.intellij.openapi.editor.ex.util.LayerDescriptor): a highlighter for the tokens of one layer.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;

public class LayerDescriptor {
  final SyntaxHighlighter myHighlighter;
  final String myTokenSeparator;

  public LayerDescriptor(SyntaxHighlighter highlighter, String tokenSeparator) {
    myHighlighter = highlighter;
    myTokenSeparator = tokenSeparator;
  }
}
