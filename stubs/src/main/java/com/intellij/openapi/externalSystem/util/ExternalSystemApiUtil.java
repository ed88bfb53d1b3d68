// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil).
package com.intellij.openapi.externalSystem.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

public class ExternalSystemApiUtil {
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
