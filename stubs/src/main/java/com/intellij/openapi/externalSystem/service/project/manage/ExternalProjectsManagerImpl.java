// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.service.project.manage.ExternalProjectsManagerImpl).
package com.intellij.openapi.externalSystem.service.project.manage;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

public class ExternalProjectsManagerImpl {
  public static final Key<Boolean> CREATED_PROJECT = Key.create("external.system.created.project");

  /** Marks a project as just created, so that its first import runs without asking. */
  public static void setupCreatedProject(Project project) {
    project.putUserData(CREATED_PROJECT, true);
  }
}
