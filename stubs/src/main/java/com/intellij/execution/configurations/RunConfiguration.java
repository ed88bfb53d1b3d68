// Stand-in for the host IDE platform API (com.intellij.execution.configurations.RunConfiguration).
package com.intellij.execution.configurations;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

public interface RunConfiguration extends RunProfile {
  Project getProject();

  SettingsEditor<? extends RunConfiguration> getConfigurationEditor();
}
