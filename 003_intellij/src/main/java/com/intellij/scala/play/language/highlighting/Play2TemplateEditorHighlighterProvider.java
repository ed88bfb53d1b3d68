/*
 * Builds the editor highlighter for Play 2 templates by getting the Scala and HTML highlighters
 * for the same project and file and combining them in a layered highlighter. The base layer is the
 * template syntax highlighter, which colours template tokens and Scala expressions. On top of it,
 * an HTML layer covers every TEMPLATE_TEXT token, so markup between expressions is lexed and
 * coloured as HTML.
 */
package com.intellij.scala.play.language.highlighting;

import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.util.LayerDescriptor;
import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.templateLanguages.TemplateDataHighlighterWrapper;
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.scala.ScalaLanguage;

public final class Play2TemplateEditorHighlighterProvider implements EditorHighlighterProvider {
  @NotNull
  public Play2TemplateEditorHighlighter getEditorHighlighter(@Nullable Project project,
                                                     @NotNull FileType fileType,
                                                     @Nullable VirtualFile virtualFile,
                                                     @NotNull EditorColorsScheme scheme) {
    SyntaxHighlighter scala = SyntaxHighlighterFactory.getSyntaxHighlighter(ScalaLanguage.INSTANCE, project, virtualFile);
    SyntaxHighlighter html = SyntaxHighlighterFactory.getSyntaxHighlighter(HTMLLanguage.INSTANCE, project, virtualFile);
    return new Play2TemplateEditorHighlighter(scala, html, scheme);
  }

  /**
   * The layers are registered in the constructor, so each instance is complete once built.
   */
  private static final class Play2TemplateEditorHighlighter extends LayeredLexerEditorHighlighter {
    private Play2TemplateEditorHighlighter(@NotNull SyntaxHighlighter scala,
                                           @NotNull SyntaxHighlighter html,
                                           @NotNull EditorColorsScheme colors) {
      // The template highlighter is the base layer, and it receives the Scala and HTML
      // highlighters for its own dispatch.
      super(new Play2TemplateSyntaxHighlighter(scala, html), colors);
      // The HTML layer lexes the TEMPLATE_TEXT pieces joined by a newline separator, so text on
      // either side of an expression is not merged into one HTML token.
      registerLayer(Play2TemplateElementTypes.TEMPLATE_TEXT,
              new LayerDescriptor(new TemplateDataHighlighterWrapper(html), "\n"));
    }
  }
}
