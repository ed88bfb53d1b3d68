// Stand-in for the host IDE platform API (com.intellij.psi.filters.position.LeftNeighbour): the filter applied to the leaf just before the element.
package com.intellij.psi.filters.position;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.filters.ElementFilter;

public class LeftNeighbour implements ElementFilter {
  private final ElementFilter myFilter;

  public LeftNeighbour(ElementFilter filter) {
    myFilter = filter;
  }

  @Override
  public boolean isAcceptable(Object element, PsiElement context) {
    if (!(element instanceof PsiElement e) || e.getNode() == null) return false;
    ASTNode node = e.getNode();
    int start = node.getStartOffset();
    PsiElement previous = start == 0 ? null : e.getContainingFile().findElementAt(start - 1);
    // Only whitespace is stepped over here; the platform's filter also steps back over comments.
    while (previous instanceof PsiWhiteSpace && previous.getTextRange().getStartOffset() > 0)
      previous = e.getContainingFile().findElementAt(previous.getTextRange().getStartOffset() - 1);
    return previous != null && myFilter.isAcceptable(previous, context);
  }
}
