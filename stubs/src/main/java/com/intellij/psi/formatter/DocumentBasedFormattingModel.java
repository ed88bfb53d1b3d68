// Stand-in for the host IDE platform API (com.intellij.psi.formatter.DocumentBasedFormattingModel): a block tree over the document of a file.
package com.intellij.psi.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingModel;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;

public class DocumentBasedFormattingModel implements FormattingModel {
  private final Block myRootBlock;
  private final FormattingDocumentModelImpl myDocumentModel;

  /**
   * The project, settings and file type are ignored here; the platform keeps them.
   */
  public DocumentBasedFormattingModel(Block rootBlock, Project project, CodeStyleSettings settings, FileType fileType, PsiFile file) {
    myRootBlock = rootBlock;
    myDocumentModel = FormattingDocumentModelImpl.createOn(file);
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
