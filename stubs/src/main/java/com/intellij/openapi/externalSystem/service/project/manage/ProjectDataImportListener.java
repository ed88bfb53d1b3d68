// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.service.project.manage.ProjectDataImportListener).
package com.intellij.openapi.externalSystem.service.project.manage;

import com.intellij.util.messages.Topic;

/**
 * Topic for listeners told when an import finishes.
 */
public interface ProjectDataImportListener {
  Topic<ProjectDataImportListener> TOPIC = Topic.create("project data import", ProjectDataImportListener.class);

  void onImportFinished(String projectPath);
}
