// Stand-in for the host IDE platform API (com.intellij.lexer.LayeredLexer): tokens of a registered type are lexed again by that layer's lexer.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

public class LayeredLexer extends DelegateLexer {
  private final Map<IElementType, Lexer> myLayers = new HashMap<>();
  private Lexer myCurrentLayer;
  private int myLayerEnd;

  public LayeredLexer(Lexer baseLexer) {
    super(baseLexer);
  }

  public void registerLayer(Lexer lexer, IElementType... types) {
    for (IElementType type : types) myLayers.put(type, lexer);
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    super.start(buffer, startOffset, endOffset, initialState);
    myCurrentLayer = null;
    enterLayer();
  }

  private void enterLayer() {
    Lexer layer = myLayers.get(myDelegate.getTokenType());
    if (layer == null) return;
    myLayerEnd = myDelegate.getTokenEnd();
    layer.start(myDelegate.getBufferSequence(), myDelegate.getTokenStart(), myLayerEnd, 0);
    if (layer.getTokenType() == null) return;
    myCurrentLayer = layer;
  }

  public boolean isInLayerEndGap() {
    // Always false here. In the platform it is true while the lexer returns the rest of a base
    // token that its layer lexer did not cover.
    return false;
  }

  @Override
  public int getState() {
    // The platform reports its own fixed in-layer state, not -1.
    return myCurrentLayer != null ? -1 : super.getState();
  }

  @Override
  public IElementType getTokenType() {
    return myCurrentLayer != null ? myCurrentLayer.getTokenType() : super.getTokenType();
  }

  @Override
  public int getTokenStart() {
    return myCurrentLayer != null ? myCurrentLayer.getTokenStart() : super.getTokenStart();
  }

  @Override
  public int getTokenEnd() {
    return myCurrentLayer != null ? myCurrentLayer.getTokenEnd() : super.getTokenEnd();
  }

  @Override
  public void advance() {
    if (myCurrentLayer != null) {
      myCurrentLayer.advance();
      if (myCurrentLayer.getTokenType() != null) return;
      myCurrentLayer = null;
    }
    super.advance();
    enterLayer();
  }

  @Override
  public LexerPosition getCurrentPosition() {
    return new LexerPosition(getTokenStart(), getState());
  }

  @Override
  public void restore(LexerPosition position) {
    start(getBufferSequence(), position.getOffset(), getBufferEnd(), position.getState() < 0 ? 0 : position.getState());
  }
}
