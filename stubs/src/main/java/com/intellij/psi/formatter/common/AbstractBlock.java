// Stand-in for the host IDE platform API (com.intellij.psi.formatter.common.AbstractBlock): a block over one AST node whose children are built once.
package com.intellij.psi.formatter.common;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

import java.util.Collections;
import java.util.List;

public abstract class AbstractBlock implements Block {
  public static final List<Block> EMPTY = Collections.emptyList();
  protected final ASTNode myNode;
  protected final Wrap myWrap;
  protected final Alignment myAlignment;
  private List<Block> mySubBlocks;

  protected AbstractBlock(ASTNode node, Wrap wrap, Alignment alignment) {
    myNode = node;
    myWrap = wrap;
    myAlignment = alignment;
  }

  protected abstract List<Block> buildChildren();

  public ASTNode getNode() {
    return myNode;
  }

  @Override
  public TextRange getTextRange() {
    return myNode.getTextRange();
  }

  @Override
  public List<Block> getSubBlocks() {
    if (mySubBlocks == null) mySubBlocks = buildChildren();
    return mySubBlocks;
  }

  @Override
  public Wrap getWrap() {
    return myWrap;
  }

  @Override
  public Indent getIndent() {
    return null;
  }

  @Override
  public Alignment getAlignment() {
    return myAlignment;
  }

  protected Indent getChildIndent() {
    return null;
  }

  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) {
    // A new child gets no alignment here; the platform uses the first child block's alignment.
    return new ChildAttributes(getChildIndent(), null);
  }

  @Override
  public boolean isIncomplete() {
    // Always false here; the platform inspects the node for an erroneous end.
    return false;
  }

  @Override
  public boolean isLeaf() {
    return myNode.getFirstChildNode() == null;
  }
}
