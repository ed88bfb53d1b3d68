// Stand-in for the host IDE platform API (com.intellij.openapi.roots.ContentEntry): a module's content root with its source and excluded folders.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ContentEntry {
  private final String myUrl;
  private final List<SourceFolder> mySourceFolders = new ArrayList<>();
  private final List<ExcludeFolder> myExcludeFolders = new ArrayList<>();

  public ContentEntry(String url) {
    myUrl = url;
  }

  public String getUrl() {
    return myUrl;
  }

  public VirtualFile getFile() {
    return VirtualFileManager.getInstance().findFileByUrl(myUrl);
  }

  public SourceFolder[] getSourceFolders() {
    return mySourceFolders.toArray(new SourceFolder[0]);
  }

  /**
   * The root type is a plain string here; the platform's overloads take a boolean test flag or a
   * root-type object.
   */
  public SourceFolder addSourceFolder(String url, String rootType) {
    SourceFolder folder = new SourceFolder(url, rootType, this);
    mySourceFolders.add(folder);
    return folder;
  }

  public void removeSourceFolder(SourceFolder folder) {
    mySourceFolders.remove(folder);
  }

  public ExcludeFolder[] getExcludeFolders() {
    return myExcludeFolders.toArray(new ExcludeFolder[0]);
  }

  public VirtualFile[] getExcludeFolderFiles() {
    return myExcludeFolders.stream().map(ExcludeFolder::getFile).filter(Objects::nonNull).toArray(VirtualFile[]::new);
  }

  public ExcludeFolder addExcludeFolder(String url) {
    ExcludeFolder folder = new ExcludeFolder(url, this);
    myExcludeFolders.add(folder);
    return folder;
  }

  public ExcludeFolder addExcludeFolder(VirtualFile file) {
    return addExcludeFolder(file.getUrl());
  }
}
