// Stand-in for the host IDE platform API (com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl).
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;

public class PsiWhiteSpaceImpl extends LeafPsiElement implements PsiWhiteSpace {
  public PsiWhiteSpaceImpl(CharSequence text) {
    super(TokenType.WHITE_SPACE, text);
  }

  public PsiWhiteSpaceImpl(com.intellij.psi.tree.IElementType type, CharSequence text) {
    super(type, text);
  }
}
