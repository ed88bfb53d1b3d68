// Stand-in for the host IDE platform API (com.intellij.openapi.editor.colors.EditorColorsScheme): the colour scheme; colours are named by keys only.
package com.intellij.openapi.editor.colors;

public class EditorColorsScheme {
}
