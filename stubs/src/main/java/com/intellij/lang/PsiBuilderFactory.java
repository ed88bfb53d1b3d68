// Stand-in for the host IDE platform API (com.intellij.lang.PsiBuilderFactory): builders over a node's text.
package com.intellij.lang;

import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;

public class PsiBuilderFactory {
  private static final PsiBuilderFactory INSTANCE = new PsiBuilderFactory();

  public static PsiBuilderFactory getInstance() {
    return INSTANCE;
  }

  public PsiBuilder createBuilder(Project project, ASTNode chameleon, Lexer lexer, Language language, CharSequence text) {
    return new PsiBuilderImpl(project, LanguageParserDefinitions.INSTANCE.forLanguage(language), lexer, text);
  }
}
