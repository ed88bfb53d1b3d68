// Stand-in for the host IDE platform API (com.intellij.psi.PsiJavaFile).
package com.intellij.psi;

public interface PsiJavaFile extends PsiClassOwner {
}
