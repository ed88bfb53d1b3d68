// Stand-in for the host IDE platform API (com.intellij.openapi.editor.colors.TextAttributesKey): the name of a colour.
package com.intellij.openapi.editor.colors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only a name and a fallback; the platform key also carries default text attributes.
 */
public final class TextAttributesKey {
  private static final Map<String, TextAttributesKey> ourKeys = new ConcurrentHashMap<>();
  private final String myName;
  private final TextAttributesKey myFallback;

  private TextAttributesKey(String name, TextAttributesKey fallback) {
    myName = name;
    myFallback = fallback;
  }

  public static TextAttributesKey createTextAttributesKey(String name) {
    return ourKeys.computeIfAbsent(name, n -> new TextAttributesKey(n, null));
  }

  public static TextAttributesKey createTextAttributesKey(String name, TextAttributesKey fallback) {
    return ourKeys.computeIfAbsent(name, n -> new TextAttributesKey(n, fallback));
  }

  public String getExternalName() {
    return myName;
  }

  public TextAttributesKey getFallbackAttributeKey() {
    return myFallback;
  }

  @Override
  public String toString() {
    return myName;
  }
}
