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

  /** The module's source and resource folders; without test folders when told so. */
  public VirtualFile[] getSourceRoots(boolean includingTests) {
    return myModule.getSourceRootList().stream().filter(f -> includingTests || !f.getName().equals("test")).toArray(VirtualFile[]::new);
  }

  public VirtualFile[] getContentRoots() {
    return myModule.getContentRoot() == null ? new VirtualFile[0] : new VirtualFile[]{myModule.getContentRoot()};
  }
}
