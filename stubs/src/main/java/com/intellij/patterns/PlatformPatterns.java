// Stand-in for the host IDE platform API (com.intellij.patterns.PlatformPatterns): pattern factories.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;

public class PlatformPatterns {
  /** Any PSI element. */
  public static PsiElementPattern.Capture<PsiElement> psiElement() {
    return new PsiElementPattern.Capture<>();
  }
}
