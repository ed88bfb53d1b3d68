// Stand-in for the host IDE platform API (com.intellij.execution.configurations.ConfigurationType): a kind of run configuration.
package com.intellij.execution.configurations;

public interface ConfigurationType {
  String getId();

  ConfigurationFactory[] getConfigurationFactories();
}
