// Stand-in for the host IDE platform API (com.intellij.psi.PsiParameterList): the parameters of a method.
package com.intellij.psi;

public interface PsiParameterList extends PsiElement {
  int getParametersCount();
}
