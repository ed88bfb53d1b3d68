// Stand-in for the host IDE platform API (com.intellij.openapi.vfs.LocalFileSystem): one VirtualFile per existing local path.
package com.intellij.openapi.vfs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();
  private final Map<Path, VirtualFile> myFiles = new ConcurrentHashMap<>();
  private final List<VirtualFile> myRefreshed = new ArrayList<>();

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  public boolean isReadOnly() {
    return false;
  }

  public VirtualFile findFileByNioFile(Path path) {
    Path normal = path.toAbsolutePath().normalize();
    if (!Files.exists(normal)) return null;
    return myFiles.computeIfAbsent(normal, VirtualFile::new);
  }

  public VirtualFile findFileByIoFile(File file) {
    return findFileByNioFile(file.toPath());
  }

  public VirtualFile findFileByPath(String path) {
    return findFileByNioFile(Path.of(path));
  }

  public VirtualFile refreshAndFindFileByIoFile(File file) {
    return findFileByIoFile(file);
  }

  /** Files on disk are read directly, so a refresh only records what was asked to be refreshed. */
  public void refreshFiles(Collection<? extends VirtualFile> files, boolean async, boolean recursive, Runnable onFinish) {
    synchronized (myRefreshed) {
      myRefreshed.addAll(files);
    }
    // onFinish runs at once on the calling thread, even when async is true. The platform's refresh
    // may call it later from another thread.
    if (onFinish != null) onFinish.run();
  }

  public List<VirtualFile> getRefreshedFiles() {
    synchronized (myRefreshed) {
      return new ArrayList<>(myRefreshed);
    }
  }
}
