// Stand-in for the host IDE platform API (com.intellij.psi.impl.source.PsiFileImpl): a file whose tree is of its element types.
package com.intellij.psi.impl.source;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

public abstract class PsiFileImpl extends UserDataHolderBase implements PsiFile {
  private IElementType myElementType;
  private IElementType myContentElementType;

  protected void init(IElementType elementType, IElementType contentElementType) {
    myElementType = elementType;
    myContentElementType = contentElementType;
  }

  public IElementType getContentElementType() {
    return myContentElementType;
  }

  public void setContentElementType(IElementType contentElementType) {
    myContentElementType = contentElementType;
  }

  protected IElementType getElementType() {
    return myElementType;
  }
}
