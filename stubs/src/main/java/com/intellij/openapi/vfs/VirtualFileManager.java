// Stand-in for the host IDE platform API (com.intellij.openapi.vfs.VirtualFileManager): files by "file://" URL.
package com.intellij.openapi.vfs;

public class VirtualFileManager {
  public static final com.intellij.util.messages.Topic<com.intellij.openapi.vfs.newvfs.BulkFileListener> VFS_CHANGES =
    com.intellij.util.messages.Topic.create("VFS changes", com.intellij.openapi.vfs.newvfs.BulkFileListener.class);
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();

  public static VirtualFileManager getInstance() {
    return INSTANCE;
  }

  public VirtualFile findFileByUrl(String url) {
    return url.startsWith("file://") ? LocalFileSystem.getInstance().findFileByPath(url.substring("file://".length())) : null;
  }
}
