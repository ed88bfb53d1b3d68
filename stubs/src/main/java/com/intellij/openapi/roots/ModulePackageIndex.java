// Stand-in for the host IDE platform API (com.intellij.openapi.roots.ModulePackageIndex): the folders of a package in a module's sources and libraries.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Query;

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

  /** Source folders of the package under the module's content root (library jars are not read). */
  public Query<VirtualFile> getDirsByPackageName(String packageName, boolean includeLibrarySources) {
    List<VirtualFile> dirs = new ArrayList<>();
    String relative = packageName.replace('.', '/');
    VirtualFile root = myModule.getContentRoot();
    for (String source : new String[]{"app", "src/main/scala", "src/main/java"}) {
      VirtualFile dir = root == null ? null : root.findFileByRelativePath(source + "/" + relative);
      if (dir != null) dirs.add(dir);
    }
    return () -> dirs;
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
