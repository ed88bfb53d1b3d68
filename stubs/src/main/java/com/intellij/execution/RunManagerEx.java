// Stand-in for the host IDE platform API (com.intellij.execution.RunManagerEx): a project's run configurations and the selected one, kept in .idea/workspace.xml (component RunManager).
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.ConfigurationTypeUtil;
import com.intellij.execution.configurations.ModuleBasedConfiguration;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class RunManagerEx {
  private static final Key<RunManagerEx> KEY = Key.create("RunManagerEx");
  private final Project myProject;
  private final List<RunnerAndConfigurationSettings> myConfigurations = new ArrayList<>();
  private RunnerAndConfigurationSettings mySelected;

  private RunManagerEx(Project project) {
    myProject = project;
  }

  public static synchronized RunManagerEx getInstanceEx(Project project) {
    RunManagerEx manager = project.getUserData(KEY);
    if (manager == null) {
      project.putUserData(KEY, manager = new RunManagerEx(project));
      manager.load();
    }
    return manager;
  }

  /** A configuration made by the factory, with that name. */
  public RunnerAndConfigurationSettings createConfiguration(String name, ConfigurationFactory factory) {
    RunConfiguration configuration = factory.createTemplateConfiguration(myProject);
    // Only module-based configurations get the name, whereas the platform names every
    // configuration it creates.
    if (configuration instanceof ModuleBasedConfiguration<?, ?> named) named.setName(name);
    return new RunnerAndConfigurationSettings(name, factory, configuration);
  }

  /**
   * isShared is ignored and each addition rewrites the file at once, whereas the platform stores
   * shared configurations apart from workspace.xml.
   */
  public void addConfiguration(RunnerAndConfigurationSettings settings, boolean isShared) {
    myConfigurations.add(settings);
    save();
  }

  public void setSelectedConfiguration(RunnerAndConfigurationSettings settings) {
    mySelected = settings;
    save();
  }

  public RunnerAndConfigurationSettings getSelectedConfiguration() {
    return mySelected;
  }

  private Path file() {
    return Path.of(myProject.getBasePath(), ".idea", "workspace.xml");
  }

  private static String id(RunnerAndConfigurationSettings settings) {
    return settings.getFactory().getType().getId() + "." + settings.getName();
  }

  private void save() {
    Element component = new Element("component").setAttribute("name", "RunManager");
    if (mySelected != null) component.setAttribute("selected", id(mySelected));
    for (RunnerAndConfigurationSettings settings : myConfigurations) {
      Element element = new Element("configuration").setAttribute("name", settings.getName())
        .setAttribute("type", settings.getFactory().getType().getId()).setAttribute("factoryName", settings.getFactory().getId());
      if (settings.getConfiguration() instanceof ModuleBasedConfiguration<?, ?> configuration) configuration.writeExternal(element);
      component.addContent(element);
    }
    try {
      Files.createDirectories(file().getParent());
      try (Writer writer = Files.newBufferedWriter(file())) {
        // The file is rewritten holding only this component, so any other components in it are
        // dropped, whereas the platform keeps them.
        new XMLOutputter(Format.getPrettyFormat()).output(new Document(new Element("project").setAttribute("version", "4").addContent(component)), writer);
      }
    }
    catch (IOException e) {
      throw new IllegalStateException("Cannot write " + file(), e);
    }
  }

  private void load() {
    if (!Files.isRegularFile(file())) return;
    try {
      for (Object c : new SAXBuilder().build(file().toFile()).getRootElement().getChildren("component")) {
        Element component = (Element)c;
        if (!"RunManager".equals(component.getAttributeValue("name"))) continue;
        for (Object e : component.getChildren("configuration")) {
          Element element = (Element)e;
          ConfigurationType type = ConfigurationTypeUtil.findConfigurationTypeById(element.getAttributeValue("type"));
          for (ConfigurationFactory factory : type == null ? new ConfigurationFactory[0] : type.getConfigurationFactories()) {
            if (!factory.getId().equals(element.getAttributeValue("factoryName"))) continue;
            RunnerAndConfigurationSettings settings = createConfiguration(element.getAttributeValue("name"), factory);
            if (settings.getConfiguration() instanceof ModuleBasedConfiguration<?, ?> configuration) configuration.readExternal(element);
            myConfigurations.add(settings);
            if (id(settings).equals(component.getAttributeValue("selected"))) mySelected = settings;
          }
        }
      }
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read " + file(), e);
    }
  }
}
