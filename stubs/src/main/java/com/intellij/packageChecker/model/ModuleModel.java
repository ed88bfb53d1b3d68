// Stand-in for the host's package checker API (com.intellij.packageChecker.model.ModuleModel): a module, its build file and its dependencies.
package com.intellij.packageChecker.model;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

public interface ModuleModel {
  VirtualFile getBuildFile();

  Set<Dependency> getDependencies();
}
