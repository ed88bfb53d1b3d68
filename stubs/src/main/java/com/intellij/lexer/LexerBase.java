// Stand-in for the host IDE platform API (com.intellij.lexer.LexerBase).
package com.intellij.lexer;

public abstract class LexerBase extends Lexer {
}
