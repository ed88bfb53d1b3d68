// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.model.project.ProjectData): the imported project.
package com.intellij.openapi.externalSystem.model.project;

public class ProjectData {
}
