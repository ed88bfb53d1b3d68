// Stand-in for the host IDE platform API (com.intellij.psi.PsiComment).
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface PsiComment extends PsiElement {
  IElementType getTokenType();
}
