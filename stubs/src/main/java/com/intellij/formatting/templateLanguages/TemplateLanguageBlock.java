// Stand-in for the host IDE platform API (com.intellij.formatting.templateLanguages.TemplateLanguageBlock): a block of a template
// language over one AST node that knows its parent block.
package com.intellij.formatting.templateLanguages;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;

import java.util.List;

public abstract class TemplateLanguageBlock extends AbstractBlock implements BlockWithParent {
  private final CodeStyleSettings mySettings;
  private BlockWithParent myParent;

  /**
   * The block factory and foreign children are ignored in this stub; the platform class keeps them
   * to build the data-language sub-blocks.
   */
  protected TemplateLanguageBlock(ASTNode node, Wrap wrap, Alignment alignment, TemplateLanguageBlockFactory blockFactory,
                                  CodeStyleSettings settings, List<DataLanguageBlockWrapper> foreignChildren) {
    super(node, wrap, alignment);
    mySettings = settings;
  }

  protected abstract IElementType getTemplateTextElementType();

  public CodeStyleSettings getSettings() {
    return mySettings;
  }

  protected Wrap createChildWrap(ASTNode child) {
    return Wrap.createWrap(WrapType.NONE, false);
  }

  protected Alignment createChildAlignment(ASTNode child) {
    return null;
  }

  @Override
  public Spacing getSpacing(Block child1, Block child2) {
    return null;
  }

  @Override
  public BlockWithParent getParent() {
    return myParent;
  }

  @Override
  public void setParent(BlockWithParent newParent) {
    myParent = newParent;
  }
}
