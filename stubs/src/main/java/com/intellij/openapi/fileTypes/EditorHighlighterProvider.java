// Stand-in for the host IDE platform API (com.intellij.openapi.fileTypes.EditorHighlighterProvider): extension "com.intellij.editorHighlighterProvider".
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/**
 * Supplies the highlighter an editor uses for a file.
 */
public interface EditorHighlighterProvider {
  EditorHighlighter getEditorHighlighter(Project project, FileType fileType, VirtualFile virtualFile, EditorColorsScheme colors);
}
