// Stand-in for the host IDE platform API (com.intellij.openapi.editor.markup.GutterIconRenderer): where a gutter icon sits.
package com.intellij.openapi.editor.markup;

public abstract class GutterIconRenderer {
  public enum Alignment { LEFT, RIGHT, CENTER }
}
