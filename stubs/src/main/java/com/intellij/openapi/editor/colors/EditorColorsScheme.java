// Stand-in for the host IDE platform API (com.intellij.openapi.editor.colors.EditorColorsScheme).
package com.intellij.openapi.editor.colors;

public class EditorColorsScheme {
  public String getEditorFontName() {
    return "Monospaced";
  }
}
