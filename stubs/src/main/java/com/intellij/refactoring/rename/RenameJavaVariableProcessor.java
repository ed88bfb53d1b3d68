// Stand-in for the host IDE platform API (com.intellij.refactoring.rename.RenameJavaVariableProcessor): rename of a Java field or variable.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;

public class RenameJavaVariableProcessor extends RenamePsiElementProcessor {
  @Override
  public boolean canProcessElement(PsiElement element) {
    return element instanceof PsiField;
  }
}
