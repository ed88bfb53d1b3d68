// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider): the project models an import edits.
package com.intellij.openapi.externalSystem.service.project;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;

/**
 * Returns the project's modules and each module's modifiable model from its root manager.
 */
public class IdeModifiableModelsProvider {
  private final Project myProject;

  public IdeModifiableModelsProvider(Project project) {
    myProject = project;
  }

  public Module[] getModules() {
    return ModuleManager.getInstance(myProject).getModules();
  }

  public ModifiableRootModel getModifiableRootModel(Module module) {
    return ModuleRootManager.getInstance(module).getModifiableModel();
  }
}
