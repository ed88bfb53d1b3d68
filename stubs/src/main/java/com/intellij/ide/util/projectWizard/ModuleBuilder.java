// Stand-in for the host IDE platform API (com.intellij.ide.util.projectWizard.ModuleBuilder): creates a module with its content root in a project.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.List;

public abstract class ModuleBuilder {
  private final List<ModuleBuilderListener> myListeners = new ArrayList<>();
  private String myName;
  private String myContentEntryPath;
  private Sdk myJdk;

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public String getContentEntryPath() {
    return myContentEntryPath;
  }

  public void setContentEntryPath(String path) {
    myContentEntryPath = path;
  }

  public void setModuleJdk(Sdk jdk) {
    myJdk = jdk;
  }

  public void addListener(ModuleBuilderListener listener) {
    myListeners.add(listener);
  }

  public String getBuilderId() {
    return getClass().getName();
  }

  public String getPresentableName() {
    return getBuilderId();
  }

  public String getGroupName() {
    return getPresentableName();
  }

  public Icon getNodeIcon() {
    return null;
  }

  public int getWeight() {
    return 0;
  }

  public ModuleWizardStep modifySettingsStep(SettingsStep settingsStep) {
    return null;
  }

  /** Creates the module in the project, sets it up and tells the listeners. */
  public List<Module> commit(Project project) {
    ModifiableModuleModel model = ModuleManager.getInstance(project).getModifiableModel();
    Module module = createModule(model);
    model.commit();
    return List.of(module);
  }

  public Module createModule(ModifiableModuleModel moduleModel) {
    // The module file path is built from the content root and the name, and the type is fixed,
    // whereas the platform uses the builder's module file path and module type.
    Module module = moduleModel.newModule(myContentEntryPath + "/" + myName + ".iml", "JAVA_MODULE");
    setupModule(module);
    for (ModuleBuilderListener listener : myListeners) listener.moduleCreated(module);
    return module;
  }

  protected void setupModule(Module module) {
    ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
    setupRootModel(model);
    model.commit();
  }

  public void setupRootModel(ModifiableRootModel model) {
  }
}
