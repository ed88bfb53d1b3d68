// Stand-in for the host IDE platform API (com.intellij.openapi.module.Module): a module with its content root, content entries and library entries.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public class Module extends UserDataHolderBase {
  private final String myName;
  private final Project myProject;
  private final VirtualFile myContentRoot;
  private final List<OrderEntry> myOrderEntries = new ArrayList<>();
  private final List<ContentEntry> myContentEntries = new ArrayList<>();

  public Module(String name, Project project, VirtualFile contentRoot) {
    myName = name;
    myProject = project;
    myContentRoot = contentRoot;
  }

  public String getName() {
    return myName;
  }

  public Project getProject() {
    return myProject;
  }

  public VirtualFile getContentRoot() {
    return myContentRoot;
  }

  public List<OrderEntry> getOrderEntryList() {
    return myOrderEntries;
  }

  public List<ContentEntry> getContentEntryList() {
    return myContentEntries;
  }

  /** The module file: NAME.iml in the content root. */
  public String getModuleFilePath() {
    return myContentRoot.toNioPath().resolve(myName + ".iml").toString();
  }

  /**
   * Built from the content root here; in the platform the module file can sit elsewhere.
   */
  public VirtualFile getModuleFile() {
    return com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(getModuleFilePath());
  }

  private final java.util.Map<String, String> myOptions = new java.util.HashMap<>();

  /** Options the build-system import set, such as "external.system.id" and "external.linked.project.path". */
  public String getOptionValue(String key) {
    return myOptions.get(key);
  }

  public void setOption(String key, String value) {
    myOptions.put(key, value);
  }

  /**
   * Always false here, unlike the platform's module, which reports true once disposed.
   */
  public boolean isDisposed() {
    return false;
  }

  @Override
  public String toString() {
    return "Module " + myName;
  }
}
