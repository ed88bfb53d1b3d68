// Stand-in for the host IDE platform API (com.intellij.execution.RunnerAndConfigurationSettings): a named run configuration.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;

public class RunnerAndConfigurationSettings {
  private final String myName;
  private final ConfigurationFactory myFactory;

  public RunnerAndConfigurationSettings(String name, ConfigurationFactory factory) {
    myName = name;
    myFactory = factory;
  }

  public String getName() {
    return myName;
  }

  public ConfigurationFactory getFactory() {
    return myFactory;
  }
}
