// Stand-in for the host IDE platform API (com.intellij.psi.search.TextOccurenceProcessor): told each element at a word's occurrence.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

@FunctionalInterface
public interface TextOccurenceProcessor {
  boolean execute(PsiElement element, int offsetInElement);
}
