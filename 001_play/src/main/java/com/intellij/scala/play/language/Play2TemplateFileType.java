/*
 * Defines the single file type for Play 2 templates and ties it to the template language, a name,
 * a description, a default extension and an icon. Its constructor also registers an editor
 * highlighter provider for this type. Each editor opened on such a file then gets a layered
 * template highlighter, built from the project, the file and the color scheme.
 */
package com.intellij.scala.play.language;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeEditorHighlighterProviders;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.scala.play.icons.Play2Icons;
import com.intellij.scala.play.language.highlighting.Play2TemplateLayeredHighlighter;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Play2TemplateFileType extends LanguageFileType {
  private static final String MY_ICON = "scala_html";

  public static final Play2TemplateFileType INSTANCE = new Play2TemplateFileType();

  /**
   * The provider is registered in the constructor, so every construction, including one by a
   * subclass, adds another registration for that instance.
   */
  protected Play2TemplateFileType() {
    super(Play2TemplateLanguage.INSTANCE);

    FileTypeEditorHighlighterProviders.INSTANCE.addExplicitExtension(this, new EditorHighlighterProvider() {

          @Override
          public EditorHighlighter getEditorHighlighter(@Nullable Project project, @NotNull FileType fileType,
                                                        @Nullable VirtualFile virtualFile, @NotNull EditorColorsScheme colors) {
            return new Play2TemplateLayeredHighlighter(project, virtualFile, colors);
          }
        });
  }

  @NotNull
  public String getName() {
    return "Play2";
  }

  @NotNull
  public String getDescription() {
    return "Play 2";
  }

  @NotNull
  public String getDefaultExtension() {
    // This two-part extension is the same suffix that the file type factory's matcher accepts.
    return "scala.html";
  }

  public Icon getIcon() {
    return Play2Icons.get(MY_ICON);
  }

}
