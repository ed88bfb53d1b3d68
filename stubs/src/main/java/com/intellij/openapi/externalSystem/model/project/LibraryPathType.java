// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.model.project.LibraryPathType).
package com.intellij.openapi.externalSystem.model.project;

public enum LibraryPathType {
  BINARY, SOURCE, DOC
}
