// Stand-in for the host IDE platform API (com.intellij.openapi.fileEditor.FileDocumentManager).
package com.intellij.openapi.fileEditor;

public class FileDocumentManager {
  private static final FileDocumentManager INSTANCE = new FileDocumentManager();

  public static FileDocumentManager getInstance() {
    return INSTANCE;
  }

  public void saveAllDocuments() {
  }
}
