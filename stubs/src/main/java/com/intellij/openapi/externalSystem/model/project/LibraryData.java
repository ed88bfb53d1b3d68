// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.model.project.LibraryData): an imported library and its files.
package com.intellij.openapi.externalSystem.model.project;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a library name and its file paths by kind, dropping duplicate paths within a kind.
 */
public class LibraryData {
  private final String myExternalName;
  private final Map<LibraryPathType, Set<String>> myPaths = new EnumMap<>(LibraryPathType.class);

  public LibraryData(String externalName) {
    myExternalName = externalName;
  }

  public String getExternalName() {
    return myExternalName;
  }

  public void addPath(LibraryPathType type, String path) {
    myPaths.computeIfAbsent(type, t -> new LinkedHashSet<>()).add(path);
  }

  public Set<String> getPaths(LibraryPathType type) {
    return myPaths.getOrDefault(type, Set.of());
  }
}
