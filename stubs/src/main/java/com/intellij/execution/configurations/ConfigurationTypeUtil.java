// Stand-in for the host IDE platform API (com.intellij.execution.configurations.ConfigurationTypeUtil): the configuration types plugin.xml registers.
package com.intellij.execution.configurations;

import com.intellij.openapi.extensions.PluginRegistry;

public class ConfigurationTypeUtil {
  public static ConfigurationType findConfigurationTypeById(String id) {
    for (ConfigurationType type : PluginRegistry.<ConfigurationType>extensions("com.intellij.configurationType")) {
      if (type.getId().equals(id)) return type;
    }
    return null;
  }

  /** The registered type of that class, or null when none is registered. */
  public static <T extends ConfigurationType> T findConfigurationType(Class<T> type) {
    for (Object t : PluginRegistry.extensions("com.intellij.configurationType")) if (type.isInstance(t)) return type.cast(t);
    return null;
  }
}
