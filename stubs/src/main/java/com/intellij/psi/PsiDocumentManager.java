// Stand-in for the host IDE platform API (com.intellij.psi.PsiDocumentManager): the document of a PSI file (one per view provider, shared by its views), committed back into its PSI.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

public class PsiDocumentManager {
  private static final java.util.Map<FileViewProvider, Document> ourDocuments = new java.util.concurrent.ConcurrentHashMap<>();

  public static PsiDocumentManager getInstance(Project project) {
    return new PsiDocumentManager();
  }

  public Document getDocument(PsiFile file) {
    return ourDocuments.computeIfAbsent(file.getViewProvider(), p -> new Document(file.getText()));
  }

  /** The files of the document take its text; their trees are parsed again when next asked for. */
  public void commitDocument(Document document) {
    ourDocuments.forEach((provider, d) -> {
      if (d == document) provider.setContents(document.getText());
    });
  }
}
