// Stand-in for the host IDE platform API (com.intellij.psi.impl.source.tree.CompositeElement): a node with children; its PSI comes from the file's parser definition.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

public class CompositeElement extends TreeElement {
  private TreeElement myFirst;
  private TreeElement myLast;
  private PsiElement myPsi;

  public CompositeElement(IElementType type) {
    super(type);
  }

  /**
   * getText and getTextLength walk every child on each call and cache nothing, unlike the platform
   * node, which caches its text length.
   */
  @Override
  public String getText() {
    StringBuilder text = new StringBuilder();
    for (TreeElement c = myFirst; c != null; c = c.myNext) text.append(c.getText());
    return text.toString();
  }

  @Override
  public int getTextLength() {
    int length = 0;
    for (TreeElement c = myFirst; c != null; c = c.myNext) length += c.getTextLength();
    return length;
  }

  @Override
  public ASTNode getFirstChildNode() {
    return myFirst;
  }

  @Override
  public ASTNode getLastChildNode() {
    return myLast;
  }

  @Override
  public ASTNode[] getChildren(TokenSet filter) {
    List<ASTNode> result = new ArrayList<>();
    for (TreeElement c = myFirst; c != null; c = c.myNext) {
      if (filter == null || filter.contains(c.getElementType())) result.add(c);
    }
    return result.toArray(EMPTY_ARRAY);
  }

  @Override
  public void addChild(ASTNode child) {
    addChild(child, null);
  }

  @Override
  public void addChild(ASTNode child, ASTNode anchorBefore) {
    TreeElement c = (TreeElement) child;
    if (c.myParent != null) c.myParent.removeChild(c);
    TreeElement before = (TreeElement) anchorBefore;
    c.myParent = this;
    if (before == null) {
      c.myPrev = myLast;
      c.myNext = null;
      if (myLast != null) myLast.myNext = c;
      else myFirst = c;
      myLast = c;
    }
    else {
      c.myNext = before;
      c.myPrev = before.myPrev;
      if (before.myPrev != null) before.myPrev.myNext = c;
      else myFirst = c;
      before.myPrev = c;
    }
  }

  @Override
  public void removeChild(ASTNode child) {
    TreeElement c = (TreeElement) child;
    if (c.myPrev != null) c.myPrev.myNext = c.myNext;
    else myFirst = c.myNext;
    if (c.myNext != null) c.myNext.myPrev = c.myPrev;
    else myLast = c.myPrev;
    c.myParent = null;
    c.myNext = c.myPrev = null;
  }

  @Override
  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    addChild(newChild, oldChild);
    removeChild(oldChild);
  }

  @Override
  public ASTNode findChildByType(IElementType type) {
    for (TreeElement c = myFirst; c != null; c = c.myNext) if (c.getElementType() == type) return c;
    return null;
  }

  @Override
  public ASTNode findChildByType(TokenSet types) {
    for (TreeElement c = myFirst; c != null; c = c.myNext) if (types.contains(c.getElementType())) return c;
    return null;
  }

  @Override
  public PsiElement getPsi() {
    if (myPsi == null) {
      FileElement file = getFileElement();
      if (file == null || file.getParserDefinition() == null) throw new IllegalStateException("Node outside a parsed file: " + this);
      myPsi = file.getParserDefinition().createElement(this);
    }
    return myPsi;
  }

  public void setPsi(PsiElement psi) {
    myPsi = psi;
  }
}
