// Stand-in for the host IDE platform API (com.intellij.psi.PsiNameHelper): Java name rules.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

import javax.lang.model.SourceVersion;

public class PsiNameHelper {
  private static final PsiNameHelper INSTANCE = new PsiNameHelper();

  public static PsiNameHelper getInstance(Project project) {
    return INSTANCE;
  }

  /** Dot-separated identifiers that are not keywords, e.g. "views.index". */
  public boolean isQualifiedName(String text) {
    return text != null && SourceVersion.isName(text);
  }
}
