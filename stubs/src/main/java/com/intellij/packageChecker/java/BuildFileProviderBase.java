// Stand-in for the host's package checker API (com.intellij.packageChecker.java.BuildFileProviderBase): the base of a project's build file provider.
package com.intellij.packageChecker.java;

import com.intellij.openapi.project.Project;
import com.intellij.packageChecker.api.BuildFileProvider;

public abstract class BuildFileProviderBase implements BuildFileProvider {
  protected final Project project;

  protected BuildFileProviderBase(Project project) {
    this.project = project;
  }
}
