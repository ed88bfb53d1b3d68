// Stand-in for the host IDE platform API (com.intellij.openapi.vfs.VirtualFileMoveEvent).
package com.intellij.openapi.vfs;

public class VirtualFileMoveEvent extends VirtualFileEvent {
  public VirtualFileMoveEvent(VirtualFile file) {
    super(file);
  }
}
