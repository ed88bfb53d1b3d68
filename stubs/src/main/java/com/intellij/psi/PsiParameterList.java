// Stand-in for the host IDE platform API (com.intellij.psi.PsiParameterList): the parameters of a method.
package com.intellij.psi;

public interface PsiParameterList extends PsiElement {
  int getParametersCount();

  default PsiParameter[] getParameters() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof PsiParameter).toArray(PsiParameter[]::new);
  }
}
