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

  /** The JDK the host runs on. */
  public com.intellij.openapi.projectRoots.Sdk getSdk() {
    return new com.intellij.openapi.projectRoots.Sdk(System.getProperty("java.home"), com.intellij.openapi.projectRoots.JavaSdk.INSTANCE);
  }

  public VirtualFile[] getContentRoots() {
    return myModule.getContentRoot() == null ? new VirtualFile[0] : new VirtualFile[]{myModule.getContentRoot()};
  }
}
