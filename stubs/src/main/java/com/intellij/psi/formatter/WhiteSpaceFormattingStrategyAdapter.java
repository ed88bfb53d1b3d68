// Stand-in for the host IDE platform API (com.intellij.psi.formatter.WhiteSpaceFormattingStrategyAdapter): tells the formatter which nodes are whitespace.
package com.intellij.psi.formatter;

import com.intellij.lang.ASTNode;

public class WhiteSpaceFormattingStrategyAdapter {
  public boolean containsWhitespacesOnly(ASTNode node) {
    return false;
  }
}
