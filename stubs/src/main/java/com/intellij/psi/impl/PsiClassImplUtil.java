// Stand-in for the host IDE platform API (com.intellij.psi.impl.PsiClassImplUtil): resolve inside a class is not rebuilt; nothing is declared.
package com.intellij.psi.impl;

import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;

public class PsiClassImplUtil {
  public static boolean processDeclarationsInClass(PsiClass aClass, PsiScopeProcessor processor, ResolveState state, java.util.Set<PsiClass> visited,
                                                   PsiElement last, PsiElement place, LanguageLevel languageLevel, boolean isRaw) {
    return true;
  }
}
