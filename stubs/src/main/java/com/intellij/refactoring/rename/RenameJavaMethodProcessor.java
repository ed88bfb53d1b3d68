// Stand-in for the host IDE platform API (com.intellij.refactoring.rename.RenameJavaMethodProcessor): rename of a Java method.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;

public class RenameJavaMethodProcessor extends RenamePsiElementProcessor {
  @Override
  public boolean canProcessElement(PsiElement element) {
    return element instanceof PsiMethod;
  }
}
