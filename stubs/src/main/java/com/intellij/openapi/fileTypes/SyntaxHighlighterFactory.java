// Stand-in for the host IDE platform API (com.intellij.openapi.fileTypes.SyntaxHighlighterFactory): extension "com.intellij.lang.syntaxHighlighterFactory".
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class SyntaxHighlighterFactory {
  public static final LanguageExtension<SyntaxHighlighterFactory> LANGUAGE_FACTORY = new LanguageExtension<>("com.intellij.lang.syntaxHighlighterFactory");

  public abstract SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile);

  /** The registered factory's highlighter; the host's own highlighters for Scala and HTML. */
  public static SyntaxHighlighter getSyntaxHighlighter(Language language, Project project, VirtualFile file) {
    // Scala and HTML get fresh highlighters here without consulting any registered factory; the
    // platform looks every language up through the language extension.
    if (language == org.jetbrains.plugins.scala.ScalaLanguage.INSTANCE) return new org.jetbrains.plugins.scala.highlighter.ScalaSyntaxHighlighter();
    if (language == com.intellij.lang.html.HTMLLanguage.INSTANCE) return new com.intellij.ide.highlighter.HtmlFileHighlighter();
    SyntaxHighlighterFactory factory = LANGUAGE_FACTORY.forLanguage(language);
    return factory == null ? null : factory.getSyntaxHighlighter(project, file);
  }
}
