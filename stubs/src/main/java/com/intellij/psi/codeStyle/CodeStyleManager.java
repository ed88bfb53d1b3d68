// Stand-in for the host IDE platform API (com.intellij.psi.codeStyle.CodeStyleManager): reformats a file with its language's formatter.
package com.intellij.psi.codeStyle;

import com.intellij.formatting.FormatterImpl;
import com.intellij.formatting.FormattingContext;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class CodeStyleManager {
  private static final LanguageExtension<FormattingModelBuilder> FORMATTERS = new LanguageExtension<>("com.intellij.lang.formatter");
  private final Project myProject;

  private CodeStyleManager(Project project) {
    myProject = project;
  }

  public static CodeStyleManager getInstance(Project project) {
    return new CodeStyleManager(project);
  }

  /** Formats the element's whole file through the registered lang.formatter and commits the document. */
  public PsiElement reformat(PsiElement element) {
    PsiFile file = element.getContainingFile();
    FormattingModelBuilder builder = FORMATTERS.forLanguage(file.getLanguage());
    if (builder == null) return element;
    FormatterImpl.format(builder.createModel(FormattingContext.create(element)));
    PsiDocumentManager manager = PsiDocumentManager.getInstance(myProject);
    manager.commitDocument(manager.getDocument(file));
    return element;
  }
}
