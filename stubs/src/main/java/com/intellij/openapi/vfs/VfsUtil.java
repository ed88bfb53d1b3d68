// Stand-in for the host IDE platform API (com.intellij.openapi.vfs.VfsUtil).
package com.intellij.openapi.vfs;

import java.net.URL;

public class VfsUtil {
  public static VirtualFile findFileByURL(URL url) {
    return "file".equals(url.getProtocol()) ? LocalFileSystem.getInstance().findFileByPath(url.getPath()) : null;
  }

  /**
   * refreshIfNeeded is ignored here. The lookup reads the disk either way.
   */
  public static VirtualFile findFileByIoFile(java.io.File file, boolean refreshIfNeeded) {
    return LocalFileSystem.getInstance().findFileByNioFile(file.toPath());
  }
}
