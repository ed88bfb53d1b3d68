// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.service.project.manage.ProjectDataService): applies imported data of one kind.
package com.intellij.openapi.externalSystem.service.project.manage;

import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.Key;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.project.Project;

import java.util.Collection;

/**
 * Declares only the data key and importData, unlike the platform interface, which has more
 * methods.
 */
public interface ProjectDataService<E, I> {
  Key<E> getTargetDataKey();

  void importData(Collection<? extends DataNode<E>> toImport, ProjectData projectData, Project project, IdeModifiableModelsProvider modelsProvider);
}
