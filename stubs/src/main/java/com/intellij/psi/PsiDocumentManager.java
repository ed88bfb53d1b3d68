// Stand-in for the host IDE platform API (com.intellij.psi.PsiDocumentManager): the document of a PSI file, committed back into its PSI.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

public class PsiDocumentManager {
  private static final java.util.Map<PsiFile, Document> ourDocuments = new java.util.concurrent.ConcurrentHashMap<>();

  public static PsiDocumentManager getInstance(Project project) {
    return new PsiDocumentManager();
  }

  public Document getDocument(PsiFile file) {
    return ourDocuments.computeIfAbsent(file, f -> new Document(f.getText()));
  }

  /** The files of the document take its text; their trees are parsed again when next asked for. */
  public void commitDocument(Document document) {
    ourDocuments.forEach((file, d) -> {
      if (d == document) file.getViewProvider().setContents(document.getText());
    });
  }
}
