// Stand-in for the host IDE platform API (com.intellij.openapi.vfs.impl.BulkVirtualFileListenerAdapter): hands a batch of changes to a per-file listener.
package com.intellij.openapi.vfs.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;

import java.util.List;

public class BulkVirtualFileListenerAdapter implements BulkFileListener {
  private final VirtualFileListener myListener;

  public BulkVirtualFileListenerAdapter(VirtualFileListener listener) {
    myListener = listener;
  }

  @Override
  public void after(List<VirtualFile> changedFiles) {
    for (VirtualFile file : changedFiles) myListener.contentsChanged(new VirtualFileEvent(file));
  }
}
