// Stand-in for the host IDE platform API (com.intellij.psi.search.GlobalSearchScope): the files searched.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public class GlobalSearchScope extends SearchScope {
  private final Project myProject;

  protected GlobalSearchScope(Project project) {
    myProject = project;
  }

  public static GlobalSearchScope allScope(Project project) {
    return new GlobalSearchScope(project);
  }

  /**
   * This gives the same unfiltered scope as allScope here; the platform's project scope leaves out
   * library files.
   */
  public static GlobalSearchScope projectScope(Project project) {
    return new GlobalSearchScope(project);
  }

  public boolean isSearchInModuleContent(com.intellij.openapi.module.Module module) {
    return module.getProject() == myProject;
  }

  public Project getProject() {
    return myProject;
  }
}
