// Stand-in for the host IDE platform API (com.intellij.openapi.vfs.VirtualFilePropertyEvent).
package com.intellij.openapi.vfs;

public class VirtualFilePropertyEvent extends VirtualFileEvent {
  public VirtualFilePropertyEvent(VirtualFile file) {
    super(file);
  }
}
