// Stand-in for the host IDE platform API (com.intellij.openapi.roots.ModuleRootManager).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

public class ModuleRootManager {
  private final Module myModule;

  private ModuleRootManager(Module module) {
    myModule = module;
  }

  public static ModuleRootManager getInstance(Module module) {
    return new ModuleRootManager(module);
  }

  public OrderEntry[] getOrderEntries() {
    return myModule.getOrderEntryList().toArray(new OrderEntry[0]);
  }

  /** The module's source, test and resource folders; test folders only when asked for. */
  public VirtualFile[] getSourceRoots(boolean includingTests) {
    return myModule.getContentEntryList().stream().flatMap(e -> java.util.Arrays.stream(e.getSourceFolders()))
      .filter(f -> includingTests || !f.getRootType().startsWith("test"))
      .map(SourceFolder::getFile).filter(java.util.Objects::nonNull).toArray(VirtualFile[]::new);
  }

  public VirtualFile[] getSourceRoots() {
    return getSourceRoots(true);
  }

  public ModifiableRootModel getModifiableModel() {
    return new ModifiableRootModel(myModule);
  }

  /** The JDK the host runs on. */
  public com.intellij.openapi.projectRoots.Sdk getSdk() {
    // Always the host JDK; the platform gives the module's own SDK, or null without one.
    return new com.intellij.openapi.projectRoots.Sdk(System.getProperty("java.home"), com.intellij.openapi.projectRoots.JavaSdk.INSTANCE);
  }

  public VirtualFile[] getContentRoots() {
    return myModule.getContentRoot() == null ? new VirtualFile[0] : new VirtualFile[]{myModule.getContentRoot()};
  }
}
