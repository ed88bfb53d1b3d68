// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.model.ProjectKeys).
package com.intellij.openapi.externalSystem.model;

import com.intellij.openapi.externalSystem.model.project.ContentRootData;
import com.intellij.openapi.externalSystem.model.project.LibraryData;

/**
 * Declares only the library and content root data keys.
 */
public class ProjectKeys {
  public static final Key<LibraryData> LIBRARY = new Key<>(LibraryData.class.getName(), 60);
  public static final Key<ContentRootData> CONTENT_ROOT = new Key<>(ContentRootData.class.getName(), 70);
}
