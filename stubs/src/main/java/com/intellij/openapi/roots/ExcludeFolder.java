// Stand-in for the host IDE platform API (com.intellij.openapi.roots.ExcludeFolder): an excluded folder.
package com.intellij.openapi.roots;

public class ExcludeFolder extends ContentFolder {
  ExcludeFolder(String url, ContentEntry entry) {
    super(url, entry);
  }
}
