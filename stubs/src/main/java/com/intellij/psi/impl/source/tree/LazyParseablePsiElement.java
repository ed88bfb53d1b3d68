// Stand-in for the host IDE platform API (com.intellij.psi.impl.source.tree.LazyParseablePsiElement): a node that is its own PSI element.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public class LazyParseablePsiElement extends CompositeElement implements PsiElement {
  public LazyParseablePsiElement(IElementType type, CharSequence buffer) {
    super(type);
    setPsi(this);
    // The buffer becomes one leaf at once; the platform's node keeps the text and parses it on
    // first access instead.
    if (buffer != null && buffer.length() > 0) addChild(new LeafPsiElement(type, buffer));
  }

  @Override
  public ASTNode getNode() {
    return this;
  }

  @Override
  public PsiElement getPsi() {
    return this;
  }

  @Override
  public String getText() {
    return super.getText();
  }

  @Override
  public com.intellij.openapi.util.TextRange getTextRange() {
    return super.getTextRange();
  }

  @Override
  public int getTextLength() {
    return super.getTextLength();
  }

  @Override
  public boolean textMatches(CharSequence text) {
    return super.textMatches(text);
  }

  @Override
  public boolean textContains(char c) {
    return super.textContains(c);
  }
}
