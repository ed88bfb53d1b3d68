// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.model.project.ContentRootData): an imported content root and its folders by type.
package com.intellij.openapi.externalSystem.model.project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stores source folders by type without checking that they lie under the root path.
 */
public class ContentRootData {
  private final String myRootPath;
  private final Map<ExternalSystemSourceType, List<SourceRoot>> myPaths = new EnumMap<>(ExternalSystemSourceType.class);

  public ContentRootData(String rootPath) {
    myRootPath = rootPath;
  }

  public void storePath(ExternalSystemSourceType type, String path) {
    myPaths.computeIfAbsent(type, t -> new ArrayList<>()).add(new SourceRoot(path));
  }

  public Collection<SourceRoot> getPaths(ExternalSystemSourceType type) {
    return myPaths.getOrDefault(type, List.of());
  }

  public static class SourceRoot {
    private final String myPath;

    public SourceRoot(String path) {
      myPath = path;
    }

    public String getPath() {
      return myPath;
    }
  }
}
