// Stand-in for the host IDE platform API (com.intellij.psi.PsiWhiteSpace).
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
