// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.service.project.manage.AbstractProjectDataService).
package com.intellij.openapi.externalSystem.service.project.manage;

import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.project.Project;

import java.util.Collection;

/**
 * Gives importData an empty default body, so a subclass overrides only what it needs.
 */
public abstract class AbstractProjectDataService<E, I> implements ProjectDataService<E, I> {
  @Override
  public void importData(Collection<? extends DataNode<E>> toImport, ProjectData projectData, Project project, IdeModifiableModelsProvider modelsProvider) {
  }
}
