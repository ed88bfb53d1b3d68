// Stand-in for the host's package checker API (com.intellij.packageChecker.java.ProjectDependenciesModels).
package com.intellij.packageChecker.java;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil;
import com.intellij.openapi.project.Project;

public final class ProjectDependenciesModels {
  public static final ProjectDependenciesModels INSTANCE = new ProjectDependenciesModels();

  /** Whether a module of the project was imported from the given build system. */
  public boolean isProjectOfSystem(Project project, ProjectSystemId systemId) {
    return project.getModuleList().stream().anyMatch(m -> ExternalSystemApiUtil.isExternalSystemAwareModule(systemId, m));
  }
}
