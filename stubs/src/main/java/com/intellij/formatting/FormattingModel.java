// Stand-in for the host IDE platform API (com.intellij.formatting.FormattingModel): a block tree over a document.
package com.intellij.formatting;

import com.intellij.psi.formatter.FormattingDocumentModelImpl;

public interface FormattingModel {
  Block getRootBlock();

  FormattingDocumentModelImpl getDocumentModel();
}
