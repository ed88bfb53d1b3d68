// Stand-in for the host IDE platform API (com.intellij.lexer.LexerPosition): an offset and the lexer state there.
package com.intellij.lexer;

public class LexerPosition {
  private final int myOffset;
  private final int myState;

  public LexerPosition(int offset, int state) {
    myOffset = offset;
    myState = state;
  }

  public int getOffset() {
    return myOffset;
  }

  public int getState() {
    return myState;
  }
}
