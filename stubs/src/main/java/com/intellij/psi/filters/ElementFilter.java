// Stand-in for the host IDE platform API (com.intellij.psi.filters.ElementFilter): a condition on an element in its context.
package com.intellij.psi.filters;

import com.intellij.psi.PsiElement;

public interface ElementFilter {
  boolean isAcceptable(Object element, PsiElement context);
}
