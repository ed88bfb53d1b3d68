// Stand-in for the host IDE platform API (com.intellij.execution.RunManagerEx): a project's run configurations.
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.ArrayList;
import java.util.List;

public class RunManagerEx {
  private static final Key<RunManagerEx> KEY = Key.create("RunManagerEx");
  private final List<RunnerAndConfigurationSettings> myConfigurations = new ArrayList<>();
  private RunnerAndConfigurationSettings mySelected;

  public static synchronized RunManagerEx getInstanceEx(Project project) {
    RunManagerEx manager = project.getUserData(KEY);
    if (manager == null) project.putUserData(KEY, manager = new RunManagerEx());
    return manager;
  }

  public RunnerAndConfigurationSettings createConfiguration(String name, ConfigurationFactory factory) {
    return new RunnerAndConfigurationSettings(name, factory);
  }

  public void addConfiguration(RunnerAndConfigurationSettings settings, boolean isShared) {
    myConfigurations.add(settings);
  }

  public void setSelectedConfiguration(RunnerAndConfigurationSettings settings) {
    mySelected = settings;
  }
}
