// Stand-in for the host IDE platform API (com.intellij.execution.configurations.ConfigurationTypeUtil): finds a registered configuration type.
package com.intellij.execution.configurations;

import com.intellij.openapi.extensions.PluginRegistry;

public class ConfigurationTypeUtil {
  public static <T extends ConfigurationType> T findConfigurationType(Class<T> type) {
    for (Object t : PluginRegistry.extensions("com.intellij.configurationType")) if (type.isInstance(t)) return type.cast(t);
    throw new IllegalStateException("Configuration type not registered: " + type.getName());
  }
}
