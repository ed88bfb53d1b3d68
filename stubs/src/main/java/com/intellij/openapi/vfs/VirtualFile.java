// Stand-in for the host IDE platform API (com.intellij.openapi.vfs.VirtualFile): a file or folder on the local disk.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public class VirtualFile extends UserDataHolderBase {
  private final Path myPath;

  protected VirtualFile(Path path) {
    myPath = path;
  }

  public String getName() {
    Path name = myPath.getFileName();
    return name == null ? myPath.toString() : name.toString();
  }

  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public String getPath() {
    return myPath.toString().replace(File.separatorChar, '/');
  }

  public String getCanonicalPath() {
    return getPath();
  }

  public LocalFileSystem getFileSystem() {
    return LocalFileSystem.getInstance();
  }

  public String getUrl() {
    return "file://" + getPath();
  }

  public String getPresentableUrl() {
    return myPath.toString();
  }

  public Path toNioPath() {
    return myPath;
  }

  public boolean isDirectory() {
    return Files.isDirectory(myPath);
  }

  public boolean exists() {
    return Files.exists(myPath);
  }

  public boolean isValid() {
    // Validity here is just whether the path exists on disk right now. In the platform, a file
    // becomes invalid only after the file system has seen it deleted.
    return exists();
  }

  public VirtualFile getParent() {
    Path parent = myPath.getParent();
    return parent == null ? null : LocalFileSystem.getInstance().findFileByNioFile(parent);
  }

  public VirtualFile[] getChildren() {
    File[] files = myPath.toFile().listFiles();
    if (files == null) return new VirtualFile[0];
    Arrays.sort(files);
    return Arrays.stream(files).map(f -> LocalFileSystem.getInstance().findFileByIoFile(f)).toArray(VirtualFile[]::new);
  }

  public VirtualFile findChild(String name) {
    return LocalFileSystem.getInstance().findFileByNioFile(myPath.resolve(name));
  }

  public VirtualFile findFileByRelativePath(String relativePath) {
    return LocalFileSystem.getInstance().findFileByNioFile(myPath.resolve(relativePath));
  }

  public byte[] contentsToByteArray() throws IOException {
    return Files.readAllBytes(myPath);
  }

  public CharSequence loadText() throws IOException {
    return new String(contentsToByteArray(), StandardCharsets.UTF_8);
  }

  @Override
  public String toString() {
    return getUrl();
  }
}
