// Stand-in for the host IDE platform API (com.intellij.patterns.PsiElementPattern): a condition on a PSI element.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

public class PsiElementPattern<T extends PsiElement> implements ElementPattern<T> {
  @Override
  public boolean accepts(Object o, ProcessingContext context) {
    return o instanceof PsiElement;
  }

  /** Both this pattern and the other one. */
  public Capture<T> and(ElementPattern<?> other) {
    PsiElementPattern<T> self = this;
    return new Capture<>() {
      @Override
      public boolean accepts(Object o, ProcessingContext context) {
        return self.accepts(o, context) && other.accepts(o, context);
      }
    };
  }

  public static class Capture<T extends PsiElement> extends PsiElementPattern<T> {
  }
}
