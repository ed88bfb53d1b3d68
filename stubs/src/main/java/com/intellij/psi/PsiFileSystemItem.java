// Stand-in for the host IDE platform API (com.intellij.psi.PsiFileSystemItem): a file or folder as PSI.
package com.intellij.psi;

public interface PsiFileSystemItem extends PsiNamedElement, NavigatablePsiElement {
}
