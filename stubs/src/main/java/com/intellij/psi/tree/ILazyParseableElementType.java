// Stand-in for the host IDE platform API (com.intellij.psi.tree.ILazyParseableElementType): a node type whose content is parsed on demand.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;

public class ILazyParseableElementType extends IElementType {
  public ILazyParseableElementType(String debugName, Language language) {
    super(debugName, language);
  }

  public ASTNode parseContents(ASTNode chameleon) {
    return doParseContents(chameleon, chameleon.getPsi());
  }

  protected ASTNode doParseContents(ASTNode chameleon, PsiElement psi) {
    return null;
  }
}
