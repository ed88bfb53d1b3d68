// Stand-in for the host IDE platform API (com.intellij.psi.filters.position.FilterPattern): a filter used as a pattern.
package com.intellij.psi.filters.position;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.filters.ElementFilter;
import com.intellij.util.ProcessingContext;

public class FilterPattern implements ElementPattern<Object> {
  private final ElementFilter myFilter;

  public FilterPattern(ElementFilter filter) {
    myFilter = filter;
  }

  @Override
  public boolean accepts(Object o, ProcessingContext context) {
    return o instanceof PsiElement e && myFilter.isAcceptable(o, e);
  }
}
