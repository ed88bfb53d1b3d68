// Stand-in for the host's package checker API (com.intellij.packageChecker.model.impl.MutableModuleModel).
package com.intellij.packageChecker.model.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.packageChecker.model.Dependency;
import com.intellij.packageChecker.model.ModuleModel;

import java.util.Set;

public record MutableModuleModel(String moduleId, Module module, VirtualFile getBuildFile, Set<Dependency> getDependencies, Project project)
  implements ModuleModel {
}
