// Stand-in for the host IDE platform API (com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter): tokens of the base
// highlighter; a token of a registered type is lexed again by its layer's highlighter, and the layer's tokens are coloured by that
// layer over the base colours. The text pieces of one layer are lexed as one stream joined by the layer's separator.
package com.intellij.openapi.editor.ex.util;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lexes the whole text again on every setText and keeps each token with its colour keys; the
 * colour scheme given to the constructor is ignored, unlike the platform class, which uses the
 * scheme for the colours it returns. A layer token that spans several base tokens is split at
 * their bounds. Each part's keys are the base token's keys followed by the layer's keys, and the
 * parts replace the base tokens.
 */
public class LayeredLexerEditorHighlighter implements EditorHighlighter {
  private final SyntaxHighlighter myHighlighter;
  private final Map<IElementType, LayerDescriptor> myLayers = new HashMap<>();
  private final List<Object[]> myTokens = new ArrayList<>();

  public LayeredLexerEditorHighlighter(SyntaxHighlighter highlighter, EditorColorsScheme scheme) {
    myHighlighter = highlighter;
  }

  public void registerLayer(IElementType tokenType, LayerDescriptor layer) {
    myLayers.put(tokenType, layer);
  }

  @Override
  public void setText(CharSequence text) {
    myTokens.clear();
    Map<LayerDescriptor, List<int[]>> pieces = new HashMap<>();
    Lexer lexer = myHighlighter.getHighlightingLexer();
    lexer.start(text, 0, text.length(), 0);
    for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      LayerDescriptor layer = myLayers.get(type);
      if (layer != null) pieces.computeIfAbsent(layer, l -> new ArrayList<>()).add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd(), myTokens.size()});
      myTokens.add(new Object[]{type, lexer.getTokenStart(), lexer.getTokenEnd(), myHighlighter.getTokenHighlights(type)});
    }
    List<Object[]> layered = new ArrayList<>(myTokens);
    for (Map.Entry<LayerDescriptor, List<int[]>> entry : pieces.entrySet()) {
      LayerDescriptor layer = entry.getKey();
      // the pieces joined by the separator; offsets map back to the file
      StringBuilder joined = new StringBuilder();
      List<int[]> map = new ArrayList<>();
      for (int[] piece : entry.getValue()) {
        if (joined.length() > 0) joined.append(layer.myTokenSeparator);
        map.add(new int[]{joined.length(), piece[0], piece[1], piece[2]});
        joined.append(text, piece[0], piece[1]);
      }
      Lexer layerLexer = layer.myHighlighter.getHighlightingLexer();
      layerLexer.start(joined, 0, joined.length(), 0);
      for (IElementType type; (type = layerLexer.getTokenType()) != null; layerLexer.advance()) {
        for (int[] m : map) {
          int pieceEnd = m[0] + m[2] - m[1];
          int start = Math.max(layerLexer.getTokenStart(), m[0]), end = Math.min(layerLexer.getTokenEnd(), pieceEnd);
          if (start >= end) continue;
          TextAttributesKey[] base = (TextAttributesKey[]) myTokens.get(m[3])[3];
          Set<TextAttributesKey> keys = new LinkedHashSet<>(Arrays.asList(base));
          keys.addAll(Arrays.asList(layer.myHighlighter.getTokenHighlights(type)));
          layered.add(new Object[]{type, start - m[0] + m[1], end - m[0] + m[1], keys.toArray(new TextAttributesKey[0])});
        }
      }
      for (int[] m : map) layered.set(m[3], null);
    }
    myTokens.clear();
    layered.stream().filter(t -> t != null).sorted((a, b) -> Integer.compare((Integer) a[1], (Integer) b[1])).forEach(myTokens::add);
  }

  @Override
  public HighlighterIterator createIterator(int startOffset) {
    int first = 0;
    while (first < myTokens.size() && (Integer) myTokens.get(first)[2] <= startOffset) first++;
    int from = first;
    return new HighlighterIterator() {
      int i = from;

      public IElementType getTokenType() {
        return (IElementType) myTokens.get(i)[0];
      }

      public int getStart() {
        return (Integer) myTokens.get(i)[1];
      }

      public int getEnd() {
        return (Integer) myTokens.get(i)[2];
      }

      public TextAttributesKey[] getTextAttributesKeys() {
        return (TextAttributesKey[]) myTokens.get(i)[3];
      }

      public void advance() {
        i++;
      }

      public boolean atEnd() {
        return i >= myTokens.size();
      }
    };
  }
}
