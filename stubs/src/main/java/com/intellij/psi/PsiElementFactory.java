// Stand-in for the host IDE platform API (com.intellij.psi.PsiElementFactory): Java PSI made from text; Java code is not parsed by the stand-in host.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public class PsiElementFactory {
  public static PsiElementFactory getInstance(Project project) {
    return new PsiElementFactory();
  }

  public PsiClass createClassFromText(String text, PsiElement context) {
    throw new UnsupportedOperationException("Java code is not parsed by the stand-in host: " + text);
  }

  public PsiField createFieldFromText(String text, PsiElement context) {
    throw new UnsupportedOperationException("Java code is not parsed by the stand-in host: " + text);
  }

  public PsiMethod createMethodFromText(String text, PsiElement context) {
    throw new UnsupportedOperationException("Java code is not parsed by the stand-in host: " + text);
  }
}
