// Stand-in for the host IDE platform API (com.intellij.openapi.roots.SourceFolder): a source, test or resource root.
package com.intellij.openapi.roots;

public class SourceFolder extends ContentFolder {
  private final String myRootType;

  SourceFolder(String url, String rootType, ContentEntry entry) {
    super(url, entry);
    myRootType = rootType;
  }

  /** "source", "test", "resource" or "test resource". */
  public String getRootType() {
    return myRootType;
  }
}
