// Stand-in for the host IDE platform API (com.intellij.patterns.PlatformPatterns): pattern factories.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

public class PlatformPatterns {
  /** Any PSI element. */
  public static PsiElementPattern.Capture<PsiElement> psiElement() {
    return new PsiElementPattern.Capture<>();
  }

  /** PSI elements of a class. */
  public static <T extends PsiElement> PsiElementPattern.Capture<T> psiElement(Class<T> aClass) {
    return new PsiElementPattern.Capture<>() {
      @Override
      public boolean accepts(Object o, ProcessingContext context) {
        return aClass.isInstance(o);
      }
    };
  }
}
