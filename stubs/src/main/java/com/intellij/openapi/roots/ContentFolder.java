// Stand-in for the host IDE platform API (com.intellij.openapi.roots.ContentFolder): a folder of a content entry, by URL.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

public class ContentFolder {
  private final String myUrl;
  private final ContentEntry myEntry;

  ContentFolder(String url, ContentEntry entry) {
    myUrl = url;
    myEntry = entry;
  }

  public String getUrl() {
    return myUrl;
  }

  /** The folder on disk, or null when it does not exist. */
  public VirtualFile getFile() {
    return VirtualFileManager.getInstance().findFileByUrl(myUrl);
  }

  public ContentEntry getContentEntry() {
    return myEntry;
  }
}
