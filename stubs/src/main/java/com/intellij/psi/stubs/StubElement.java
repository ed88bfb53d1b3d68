// Stand-in for the host IDE platform API (com.intellij.psi.stubs.StubElement): stub indices are not rebuilt.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

public interface StubElement<T extends PsiElement> {
  T getPsi();

  /** No child stubs are built by the stand-in host. */
  default <E extends PsiElement> E[] getChildrenByType(com.intellij.psi.tree.IElementType elementType, E[] array) {
    return array;
  }
}
