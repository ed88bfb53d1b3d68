/*
 * Builds the routing highlighter for a file by first getting the Scala highlighter for the same
 * project and file, so Scala tokens in routes are coloured as they are in Scala sources. The
 * project and file may each be null.
 */
package com.intellij.scala.play.language.highlighting;

import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scala.ScalaLanguage;

public final class Play2RoutingSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
  @NotNull
  public SyntaxHighlighter getSyntaxHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile) {
    SyntaxHighlighter scala = SyntaxHighlighterFactory.getSyntaxHighlighter(ScalaLanguage.INSTANCE, project, virtualFile);
    return new Play2RoutingSyntaxHighlighter(scala);
  }
}
