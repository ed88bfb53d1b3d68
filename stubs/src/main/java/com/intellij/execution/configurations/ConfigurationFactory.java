// Stand-in for the host IDE platform API (com.intellij.execution.configurations.ConfigurationFactory): creates run configurations of a type.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(ConfigurationType type) {
    myType = type;
  }

  public ConfigurationType getType() {
    return myType;
  }

  public String getId() {
    return getClass().getName();
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);
}
