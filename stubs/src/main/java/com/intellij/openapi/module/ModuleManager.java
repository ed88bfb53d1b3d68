// Stand-in for the host IDE platform API (com.intellij.openapi.module.ModuleManager).
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;

public class ModuleManager {
  private final Project myProject;

  private ModuleManager(Project project) {
    myProject = project;
  }

  public static ModuleManager getInstance(Project project) {
    // A new manager on each call; the platform returns one per project.
    return new ModuleManager(project);
  }

  public Module[] getModules() {
    return myProject.getModuleList().toArray(new Module[0]);
  }

  public ModifiableModuleModel getModifiableModel() {
    return new ModifiableModuleModel(myProject);
  }

  public Module findModuleByName(String name) {
    for (Module module : myProject.getModuleList()) if (module.getName().equals(name)) return module;
    return null;
  }
}
