// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.model.project.ExternalSystemSourceType).
package com.intellij.openapi.externalSystem.model.project;

public enum ExternalSystemSourceType {
  SOURCE, TEST
}
