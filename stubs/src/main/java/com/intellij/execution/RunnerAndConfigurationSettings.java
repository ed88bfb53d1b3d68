// Stand-in for the host IDE platform API (com.intellij.execution.RunnerAndConfigurationSettings): a named run configuration as the run manager keeps it.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;

public class RunnerAndConfigurationSettings {
  private final String myName;
  private final ConfigurationFactory myFactory;
  private final RunConfiguration myConfiguration;

  public RunnerAndConfigurationSettings(RunConfiguration configuration) {
    this(null, null, configuration);
  }

  public RunnerAndConfigurationSettings(String name, ConfigurationFactory factory, RunConfiguration configuration) {
    myName = name;
    myFactory = factory;
    myConfiguration = configuration;
  }

  /**
   * Returns the stored name, which can be null, whereas the platform gives the configuration's own
   * name.
   */
  public String getName() {
    return myName;
  }

  public ConfigurationFactory getFactory() {
    return myFactory;
  }

  public RunConfiguration getConfiguration() {
    return myConfiguration;
  }
}
