// Stand-in for the host IDE platform API (com.intellij.openapi.editor.markup.EffectType).
package com.intellij.openapi.editor.markup;

public enum EffectType {
  LINE_UNDERSCORE, BOXED, BOLD_DOTTED_LINE, WAVE_UNDERSCORE
}
