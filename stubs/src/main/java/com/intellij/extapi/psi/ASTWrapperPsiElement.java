// Stand-in for the host IDE platform API (com.intellij.extapi.psi.ASTWrapperPsiElement): a PSI element over a composite node.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositeElement;

import java.util.ArrayList;
import java.util.List;

public class ASTWrapperPsiElement extends UserDataHolderBase implements PsiElement {
  private final ASTNode myNode;

  public ASTWrapperPsiElement(ASTNode node) {
    myNode = node;
  }

  @Override
  public ASTNode getNode() {
    return myNode;
  }

  /** As in the platform, only composite children are listed. */
  @Override
  public PsiElement[] getChildren() {
    List<PsiElement> children = new ArrayList<>();
    for (ASTNode c = myNode.getFirstChildNode(); c != null; c = c.getTreeNext()) {
      if (c instanceof CompositeElement) children.add(c.getPsi());
    }
    return children.toArray(EMPTY_ARRAY);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myNode.getElementType() + ")";
  }
}
