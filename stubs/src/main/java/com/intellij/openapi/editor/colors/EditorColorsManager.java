// Stand-in for the host IDE platform API (com.intellij.openapi.editor.colors.EditorColorsManager).
package com.intellij.openapi.editor.colors;

public class EditorColorsManager {
  private static final EditorColorsManager INSTANCE = new EditorColorsManager();
  private final EditorColorsScheme myScheme = new EditorColorsScheme();

  public static EditorColorsManager getInstance() {
    return INSTANCE;
  }

  /**
   * This returns one fixed scheme, not the scheme the user picked.
   */
  public EditorColorsScheme getGlobalScheme() {
    return myScheme;
  }
}
