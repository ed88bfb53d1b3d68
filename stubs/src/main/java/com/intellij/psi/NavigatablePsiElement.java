// Stand-in for the host IDE platform API (com.intellij.psi.NavigatablePsiElement): an element the editor can go to.
package com.intellij.psi;

public interface NavigatablePsiElement extends PsiElement, com.intellij.navigation.NavigationItem {
}
