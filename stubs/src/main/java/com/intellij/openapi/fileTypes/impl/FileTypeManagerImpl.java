// Stand-in for the host IDE platform API (com.intellij.openapi.fileTypes.impl.FileTypeManagerImpl): the per-file type cache.
package com.intellij.openapi.fileTypes.impl;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

public class FileTypeManagerImpl {
  public static final Key<FileType> CACHED_FILE_TYPE = Key.create("CACHED_FILE_TYPE");

  public static void cacheFileType(VirtualFile file, FileType fileType) {
    file.putUserData(CACHED_FILE_TYPE, fileType);
  }
}
