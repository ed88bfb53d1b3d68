// Stand-in for the host IDE platform API (com.intellij.refactoring.rename.RenamePsiFileProcessor): renames a file.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class RenamePsiFileProcessor extends RenamePsiElementProcessor {
  @Override
  public boolean canProcessElement(PsiElement element) {
    return element instanceof PsiFile;
  }
}
