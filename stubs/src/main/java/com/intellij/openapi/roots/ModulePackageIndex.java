// Stand-in for the host IDE platform API (com.intellij.openapi.roots.ModulePackageIndex): the folders of a package in a module.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

public class ModulePackageIndex {
  private final Module myModule;

  private ModulePackageIndex(Module module) {
    myModule = module;
  }

  public static ModulePackageIndex getInstance(Module module) {
    return new ModulePackageIndex(module);
  }

  /** The folders under the module's source roots whose path below the root is the package name. */
  public VirtualFile[] getDirectoriesByPackageName(String packageName, boolean includeLibrarySources) {
    List<VirtualFile> result = new ArrayList<>();
    for (VirtualFile root : ModuleRootManager.getInstance(myModule).getSourceRoots()) {
      VirtualFile dir = root;
      for (String part : packageName.isEmpty() ? new String[0] : packageName.split("\\.")) dir = dir == null ? null : dir.findChild(part);
      if (dir != null && dir.isDirectory()) result.add(dir);
    }
    return result.toArray(new VirtualFile[0]);
  }
}
