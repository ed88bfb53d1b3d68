// Stand-in for the host IDE platform API (com.intellij.psi.scope.PsiScopeProcessor).
package com.intellij.psi.scope;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;

public interface PsiScopeProcessor {
  boolean execute(PsiElement element, ResolveState state);
}
