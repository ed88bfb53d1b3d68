// Stand-in for the host IDE platform API (com.intellij.psi.PsiTreeAnyChangeAbstractAdapter): told of any change in a file's PSI.
package com.intellij.psi;

public abstract class PsiTreeAnyChangeAbstractAdapter {
  protected abstract void onChange(PsiFile file);

  public void childrenChanged(PsiFile file) {
    onChange(file);
  }
}
