// Stand-in for the host IDE platform API (com.intellij.psi.formatter.xml.XmlBlock): the HTML formatter's block; the HTML formatter
// is not rebuilt, so the block has no children and keeps the whitespace between any two blocks as it is.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.formatter.common.AbstractBlock;

import java.util.List;

public class XmlBlock extends AbstractBlock {
  public XmlBlock(ASTNode node, Wrap wrap, Alignment alignment, HtmlPolicy policy, Indent indent, TextRange textRange, boolean preserveSpace) {
    super(node, wrap, alignment);
  }

  @Override
  protected List<Block> buildChildren() {
    return EMPTY;
  }

  @Override
  public Spacing getSpacing(Block child1, Block child2) {
    return Spacing.getReadOnlySpacing();
  }
}
