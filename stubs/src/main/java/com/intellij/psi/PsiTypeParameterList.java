// Stand-in for the host IDE platform API (com.intellij.psi.PsiTypeParameterList).
package com.intellij.psi;

public interface PsiTypeParameterList extends PsiElement {
}
