// Stand-in for the host IDE platform API (com.intellij.psi.impl.SharedPsiElementImplUtil): the reference at an offset of a tree.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

public final class SharedPsiElementImplUtil {
  /** The reference of the innermost element at the offset, or of its nearest parent that has one. */
  public static PsiReference findReferenceAt(PsiElement root, int offset, Language language) {
    if (root == null) return null;
    for (PsiElement element = root.findElementAt(offset); element != null && element != root; element = element.getParent()) {
      PsiReference reference = element.getReference();
      if (reference != null) return reference;
    }
    return null;
  }
}
