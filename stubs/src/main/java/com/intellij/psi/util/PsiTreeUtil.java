// Stand-in for the host IDE platform API (com.intellij.psi.util.PsiTreeUtil): walks of the PSI tree.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public class PsiTreeUtil {
  /** The nearest context (the element itself unless strict) of the given class, or null when one of stopAt comes first. */
  @SafeVarargs
  public static <T extends PsiElement> T getContextOfType(PsiElement element, Class<T> aClass, boolean strict, Class<? extends PsiElement>... stopAt) {
    for (PsiElement e = element == null ? null : strict ? element.getContext() : element; e != null; e = e.getContext()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      for (Class<? extends PsiElement> stop : stopAt) if (stop.isInstance(e)) return null;
    }
    return null;
  }
}
