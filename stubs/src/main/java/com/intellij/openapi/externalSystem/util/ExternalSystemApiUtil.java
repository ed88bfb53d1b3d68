// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil).
package com.intellij.openapi.externalSystem.util;

import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.Key;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

/**
 * Reads a module's system id and linked path from its options, and gets its data node from user
 * data. executeProjectChangeAction runs the task at once on the caller's thread, unlike the
 * platform, which wraps it in a write action.
 */
public class ExternalSystemApiUtil {
  /** Where this host's import keeps the data node it made for a module. */
  public static final com.intellij.openapi.util.Key<DataNode<?>> MODULE_NODE = com.intellij.openapi.util.Key.create("imported module data");

  public static boolean isExternalSystemAwareModule(ProjectSystemId systemId, Module module) {
    return systemId.getId().equals(module.getOptionValue("external.system.id"));
  }

  public static String getExternalProjectPath(Module module) {
    return module.getOptionValue("external.linked.project.path");
  }

  public static DataNode<?> findModuleNode(Project project, ProjectSystemId systemId, String projectPath) {
    for (Module module : project.getModuleList()) {
      if (isExternalSystemAwareModule(systemId, module) && projectPath.equals(getExternalProjectPath(module))) return module.getUserData(MODULE_NODE);
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public static <T> DataNode<T> find(DataNode<?> node, Key<T> key) {
    for (DataNode<?> child : node.getChildren()) if (child.getKey() == key) return (DataNode<T>) child;
    return null;
  }

  /** The path with '/' separators, "." and ".." resolved. */
  public static String toCanonicalPath(String path) {
    return Path.of(path).normalize().toString().replace('\\', '/');
  }

  public static String getLocalFileSystemPath(VirtualFile file) {
    return file.getPath();
  }

  public static void executeProjectChangeAction(boolean synchronous, Project project, Runnable task) {
    task.run();
  }
}
