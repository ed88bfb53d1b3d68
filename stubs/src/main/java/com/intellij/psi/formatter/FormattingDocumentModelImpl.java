// Stand-in for the host IDE platform API (com.intellij.psi.formatter.FormattingDocumentModelImpl): the document a formatting model edits.
package com.intellij.psi.formatter;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

public class FormattingDocumentModelImpl {
  private final Document myDocument;

  private FormattingDocumentModelImpl(Document document) {
    myDocument = document;
  }

  public static FormattingDocumentModelImpl createOn(PsiFile file) {
    return new FormattingDocumentModelImpl(PsiDocumentManager.getInstance(file.getProject()).getDocument(file));
  }

  public Document getDocument() {
    return myDocument;
  }
}
