// Stand-in for the host IDE platform API (com.intellij.openapi.vfs.VirtualFileCopyEvent).
package com.intellij.openapi.vfs;

public class VirtualFileCopyEvent extends VirtualFileEvent {
  public VirtualFileCopyEvent(VirtualFile file) {
    super(file);
  }
}
