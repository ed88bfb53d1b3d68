// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.model.ProjectSystemId): the id of a build system.
package com.intellij.openapi.externalSystem.model;

public record ProjectSystemId(String getId) {
}
