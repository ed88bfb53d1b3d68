// Stand-in for the host IDE platform API (com.intellij.psi.scope.processor.MethodsProcessor): a processor that collects methods.
package com.intellij.psi.scope.processor;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

public abstract class MethodsProcessor implements PsiScopeProcessor {
  public com.intellij.pom.java.LanguageLevel getLanguageLevel() {
    return com.intellij.pom.java.LanguageLevel.JDK_17;
  }

  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    return true;
  }
}
