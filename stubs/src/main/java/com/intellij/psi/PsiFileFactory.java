// Stand-in for the host IDE platform API (com.intellij.psi.PsiFileFactory): PSI files made from text.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;

public class PsiFileFactory {
  private final Project myProject;

  private PsiFileFactory(Project project) {
    myProject = project;
  }

  public static PsiFileFactory getInstance(Project project) {
    // A new factory is made on each call, where the platform returns one service per project.
    return new PsiFileFactory(project);
  }

  public PsiFile createFileFromText(String name, Language language, CharSequence text) {
    FileViewProvider provider = FileViewProviderFactory.create(PsiManager.getInstance(myProject), null, name, text, language);
    return provider.getPsi(language);
  }

  public PsiFile createFileFromText(String name, FileType fileType, CharSequence text) {
    return createFileFromText(name, ((LanguageFileType) fileType).getLanguage(), text);
  }
}
