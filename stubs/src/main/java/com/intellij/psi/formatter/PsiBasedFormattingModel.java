// Stand-in for the host IDE platform API (com.intellij.psi.formatter.PsiBasedFormattingModel): a block tree over a PSI file's document.
package com.intellij.psi.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingModel;
import com.intellij.psi.PsiFile;

public class PsiBasedFormattingModel implements FormattingModel {
  private final Block myRootBlock;
  private final FormattingDocumentModelImpl myDocumentModel;

  public PsiBasedFormattingModel(PsiFile file, Block rootBlock, FormattingDocumentModelImpl documentModel) {
    myRootBlock = rootBlock;
    myDocumentModel = documentModel;
  }

  @Override
  public Block getRootBlock() {
    return myRootBlock;
  }

  @Override
  public FormattingDocumentModelImpl getDocumentModel() {
    return myDocumentModel;
  }
}
