// Stand-in for the host IDE platform API (com.intellij.psi.impl.source.tree.PsiErrorElementImpl): a parse error with its message.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.TokenType;

public class PsiErrorElementImpl extends CompositeElement implements PsiErrorElement {
  private final String myDescription;

  public PsiErrorElementImpl(String description) {
    super(TokenType.ERROR_ELEMENT);
    myDescription = description;
    setPsi(this);
  }

  @Override
  public String getErrorDescription() {
    return myDescription;
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public String toString() {
    return "PsiErrorElement:" + myDescription;
  }
}
