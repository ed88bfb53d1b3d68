// Stand-in for the host IDE platform API (com.intellij.lang.TokenSeparatorGenerator).
package com.intellij.lang;

public interface TokenSeparatorGenerator {
  ASTNode generateWhitespaceBetweenTokens(ASTNode left, ASTNode right);
}
