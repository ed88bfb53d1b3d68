// Stand-in for the host IDE platform API (com.intellij.lexer.MergingLexerAdapter): adjacent tokens of one type in the set become one token.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public class MergingLexerAdapter extends DelegateLexer {
  private final TokenSet myTokensToMerge;
  private IElementType myTokenType;
  private int myState;
  private int myTokenStart;
  private IElementType myPending;
  private boolean myHasPending;

  public MergingLexerAdapter(Lexer original, TokenSet tokensToMerge) {
    super(original);
    myTokensToMerge = tokensToMerge;
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    super.start(buffer, startOffset, endOffset, initialState);
    myTokenType = null;
    myHasPending = false;
  }

  @Override
  public int getState() {
    locateToken();
    return myState;
  }

  @Override
  public IElementType getTokenType() {
    locateToken();
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    locateToken();
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    locateToken();
    return myDelegate.getTokenStart();
  }

  @Override
  public void advance() {
    locateToken();
    myTokenType = null;
  }

  @Override
  public LexerPosition getCurrentPosition() {
    return new LexerPosition(getTokenStart(), getState());
  }

  @Override
  public void restore(LexerPosition position) {
    start(getBufferSequence(), position.getOffset(), getBufferEnd(), position.getState());
  }

  private void locateToken() {
    if (myTokenType != null) return;
    Lexer delegate = myDelegate;
    myTokenStart = delegate.getTokenStart();
    myState = delegate.getState();
    // The delegate is asked for each token's type once: a look past a merged run is kept for the next call.
    IElementType type = myHasPending ? myPending : delegate.getTokenType();
    myHasPending = false;
    if (type == null) return;
    delegate.advance();
    if (myTokensToMerge.contains(type)) {
      IElementType next = delegate.getTokenType();
      while (next == type) {
        delegate.advance();
        next = delegate.getTokenType();
      }
      myPending = next;
      myHasPending = true;
    }
    myTokenType = type;
  }
}
