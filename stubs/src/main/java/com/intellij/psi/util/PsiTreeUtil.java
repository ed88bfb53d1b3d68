// Stand-in for the host IDE platform API (com.intellij.psi.util.PsiTreeUtil): walks of the PSI tree.
package com.intellij.psi.util;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class PsiTreeUtil {
  /** The element of a file's copy at the same place and of the same class as the given one. */
  public static <T extends PsiElement> T findSameElementInCopy(T element, PsiFile copy) {
    ASTNode node = element.getNode();
    return find(copy.getNode(), node.getStartOffset(), node.getTextLength(), element);
  }

  @SuppressWarnings("unchecked")
  private static <T extends PsiElement> T find(ASTNode node, int start, int length, T original) {
    if (node.getStartOffset() == start && node.getTextLength() == length && node.getPsi().getClass() == original.getClass()) return (T) node.getPsi();
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      T found = find(child, start, length, original);
      if (found != null) return found;
    }
    return null;
  }

  /** The nearest context (the element itself unless strict) of the given class, or null when one of stopAt comes first. */
  @SafeVarargs
  public static <T extends PsiElement> T getContextOfType(PsiElement element, Class<T> aClass, boolean strict, Class<? extends PsiElement>... stopAt) {
    for (PsiElement e = element == null ? null : strict ? element.getContext() : element; e != null; e = e.getContext()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      for (Class<? extends PsiElement> stop : stopAt) if (stop.isInstance(e)) return null;
    }
    return null;
  }

  /** The nearest strict ancestor of the class, or null. */
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
    for (PsiElement e = element == null ? null : element.getParent(); e != null && !(e instanceof PsiFile); e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }
}
