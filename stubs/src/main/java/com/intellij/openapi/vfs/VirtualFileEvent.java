// Stand-in for the host IDE platform API (com.intellij.openapi.vfs.VirtualFileEvent): a change of one file.
package com.intellij.openapi.vfs;

public class VirtualFileEvent {
  private final VirtualFile myFile;

  public VirtualFileEvent(VirtualFile file) {
    myFile = file;
  }

  public VirtualFile getFile() {
    return myFile;
  }
}
