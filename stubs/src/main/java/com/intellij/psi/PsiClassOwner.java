// Stand-in for the host IDE platform API (com.intellij.psi.PsiClassOwner).
package com.intellij.psi;

public interface PsiClassOwner extends PsiFile {
  PsiClass[] getClasses();
}
