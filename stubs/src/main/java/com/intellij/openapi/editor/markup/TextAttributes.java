// Stand-in for the host IDE platform API (com.intellij.openapi.editor.markup.TextAttributes): colours of a text range.
package com.intellij.openapi.editor.markup;

import java.awt.Color;

public class TextAttributes {
  private final Color myForeground;

  public TextAttributes(Color foreground, Color background, Color effectColor, EffectType effectType, int fontType) {
    myForeground = foreground;
  }

  public Color getForegroundColor() {
    return myForeground;
  }
}
