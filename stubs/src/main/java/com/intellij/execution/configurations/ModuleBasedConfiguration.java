// Stand-in for the host IDE platform API (com.intellij.execution.configurations.ModuleBasedConfiguration): a run configuration of a module; keeps its name and module in the configuration's XML.
package com.intellij.execution.configurations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import org.jdom.Element;

import java.util.Collection;

public abstract class ModuleBasedConfiguration<M extends RunConfigurationModule, S> implements RunConfiguration {
  private String myName;
  private final M myModule;
  private final ConfigurationFactory myFactory;

  protected ModuleBasedConfiguration(String name, M configurationModule, ConfigurationFactory factory) {
    myName = name;
    myModule = configurationModule;
    myFactory = factory;
  }

  @Override
  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public ConfigurationFactory getFactory() {
    return myFactory;
  }

  @Override
  public Project getProject() {
    return myModule.getProject();
  }

  public M getConfigurationModule() {
    return myModule;
  }

  public void setModule(Module module) {
    myModule.setModule(module);
  }

  public abstract Collection<Module> getValidModules();

  public boolean excludeCompileBeforeLaunchOption() {
    return false;
  }

  public void writeExternal(Element element) {
    if (myModule.getModule() != null) element.addContent(new Element("module").setAttribute("name", myModule.getModule().getName()));
  }

  /**
   * This stub's readExternal reads nothing, so the module is restored only by calling readModule;
   * the platform's readExternal also reads the module itself.
   */
  public void readExternal(Element element) {
  }

  public void readModule(Element element) {
    Element module = element.getChild("module");
    if (module != null) myModule.setModule(ModuleManager.getInstance(getProject()).findModuleByName(module.getAttributeValue("name")));
  }
}
