// Stand-in for the host IDE platform API (com.intellij.psi.JavaPsiFacade): packages and classes of a project by name.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.file.PsiPackageImpl;

public class JavaPsiFacade {
  private final Project myProject;

  private JavaPsiFacade(Project project) {
    myProject = project;
  }

  public static JavaPsiFacade getInstance(Project project) {
    return new JavaPsiFacade(project);
  }

  public PsiPackage findPackage(String qualifiedName) {
    return new PsiPackageImpl(myProject, qualifiedName);
  }
}
