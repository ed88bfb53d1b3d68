// Stand-in for the host's package checker API (com.intellij.packageChecker.model.ProjectSnapshot): a project with the modules to check.
package com.intellij.packageChecker.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.List;

public record ProjectSnapshot(Project getProject, List<Module> getModules) {
}
