// Stand-in for the host IDE platform API (com.intellij.psi.impl.source.tree.TreeElement): a node linked to its parent and siblings.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

public abstract class TreeElement extends UserDataHolderBase implements ASTNode {
  private IElementType myType;
  CompositeElement myParent;
  TreeElement myNext;
  TreeElement myPrev;

  protected TreeElement(IElementType type) {
    myType = type;
  }

  @Override
  public IElementType getElementType() {
    return myType;
  }

  public void setElementType(IElementType type) {
    myType = type;
  }

  @Override
  public CharSequence getChars() {
    return getText();
  }

  @Override
  public boolean textContains(char c) {
    return getText().indexOf(c) >= 0;
  }

  /**
   * Every call sums the lengths of all earlier siblings of this node and of each ancestor, unlike
   * the platform node, which caches its offset in its parent, so deep or wide trees cost a full
   * walk.
   */
  @Override
  public int getStartOffset() {
    int offset = 0;
    for (TreeElement e = this; e.myParent != null; e = e.myParent) {
      for (TreeElement p = e.myPrev; p != null; p = p.myPrev) offset += p.getTextLength();
    }
    return offset;
  }

  @Override
  public TextRange getTextRange() {
    int start = getStartOffset();
    return new TextRange(start, start + getTextLength());
  }

  @Override
  public ASTNode getTreeParent() {
    return myParent;
  }

  @Override
  public ASTNode getTreeNext() {
    return myNext;
  }

  @Override
  public ASTNode getTreePrev() {
    return myPrev;
  }

  @Override
  public ASTNode getFirstChildNode() {
    return null;
  }

  @Override
  public ASTNode getLastChildNode() {
    return null;
  }

  @Override
  public ASTNode[] getChildren(TokenSet filter) {
    return EMPTY_ARRAY;
  }

  @Override
  public void addChild(ASTNode child) {
    throw new UnsupportedOperationException("A leaf has no children");
  }

  @Override
  public void addChild(ASTNode child, ASTNode anchorBefore) {
    throw new UnsupportedOperationException("A leaf has no children");
  }

  @Override
  public void removeChild(ASTNode child) {
    throw new UnsupportedOperationException("A leaf has no children");
  }

  @Override
  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    throw new UnsupportedOperationException("A leaf has no children");
  }

  @Override
  public ASTNode findChildByType(IElementType type) {
    return null;
  }

  @Override
  public ASTNode findChildByType(TokenSet types) {
    return null;
  }

  @Override
  public boolean textMatches(CharSequence text) {
    return getText().contentEquals(text);
  }

  public FileElement getFileElement() {
    TreeElement e = this;
    while (e.myParent != null) e = e.myParent;
    return e instanceof FileElement f ? f : null;
  }

  @Override
  public <T extends PsiElement> T getPsi(Class<T> clazz) {
    return clazz.cast(getPsi());
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myType + ")";
  }
}
