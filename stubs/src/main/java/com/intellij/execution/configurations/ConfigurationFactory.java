// Stand-in for the host IDE platform API (com.intellij.execution.configurations.ConfigurationFactory): makes run configurations of a type.
package com.intellij.execution.configurations;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(ConfigurationType type) {
    myType = type;
  }

  public ConfigurationType getType() {
    return myType;
  }
}
