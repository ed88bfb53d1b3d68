// Stand-in for the host IDE platform API (com.intellij.openapi.fileTypes.SyntaxHighlighterBase).
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {
  protected static final TextAttributesKey[] EMPTY = new TextAttributesKey[0];

  public static TextAttributesKey[] pack(TextAttributesKey key) {
    return key == null ? EMPTY : new TextAttributesKey[]{key};
  }

  public static TextAttributesKey[] pack(TextAttributesKey key1, TextAttributesKey key2) {
    return key1 == null ? pack(key2) : key2 == null ? pack(key1) : new TextAttributesKey[]{key1, key2};
  }

  protected static void fillMap(Map<IElementType, TextAttributesKey> map, TextAttributesKey value, IElementType... types) {
    for (IElementType type : types) map.put(type, value);
  }

  protected static void fillMap(Map<IElementType, TextAttributesKey> map, com.intellij.psi.tree.TokenSet keys, TextAttributesKey value) {
    fillMap(map, value, keys.getTypes());
  }
}
