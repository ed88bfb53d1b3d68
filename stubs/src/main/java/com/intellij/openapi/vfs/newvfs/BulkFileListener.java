// Stand-in for the host IDE platform API (com.intellij.openapi.vfs.newvfs.BulkFileListener): a batch of file changes; this host reports changed contents only.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public interface BulkFileListener {
  void after(List<VirtualFile> changedFiles);
}
