// Stand-in for the host's package checker API (ProjectDependenciesModel): what a build system tells the package checker about a project.
package com.intellij.packageChecker.model;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.packageChecker.api.PackageDeclaration;
import com.intellij.psi.PsiFile;

import java.util.List;

public interface ProjectDependenciesModel {

  boolean supports(Project project);

  boolean supports(Module module);

  boolean supports(PsiFile file);

  List<Package> declaredDependencies(ProjectSnapshot project);

  List<PackageDeclaration> declaredDependencies(Module module);

  List<PackageDeclaration> declaredDependencies(PsiFile file);

  /** Scala reads these sources, and there a field and a class both named Companion clash: the companion is its INSTANCE. */
  final class Companion {
    public static final Companion INSTANCE = new Companion();
    private static final ExtensionPointName<ProjectDependenciesModel> EP_NAME = ExtensionPointName.create("com.intellij.packageChecker.projectDependenciesModel");

    public ExtensionPointName<ProjectDependenciesModel> getEP_NAME() {
      return EP_NAME;
    }
  }
}
