// Stand-in for the host IDE platform API (com.intellij.execution.runners.ExecutionEnvironment): one start of a configuration.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

public class ExecutionEnvironment {
  private final Executor myExecutor;
  private final ProgramRunner<?> myRunner;
  private final RunnerAndConfigurationSettings mySettings;
  private final Project myProject;

  public ExecutionEnvironment(Executor executor, ProgramRunner<?> runner, RunnerAndConfigurationSettings settings, Project project) {
    myExecutor = executor;
    myRunner = runner;
    mySettings = settings;
    myProject = project;
  }

  public Executor getExecutor() {
    return myExecutor;
  }

  public ProgramRunner<?> getRunner() {
    return myRunner;
  }

  public RunnerAndConfigurationSettings getRunnerAndConfigurationSettings() {
    return mySettings;
  }

  public RunProfile getRunProfile() {
    return mySettings.getConfiguration();
  }

  public Project getProject() {
    return myProject;
  }

  public RunContentDescriptor getContentToReuse() {
    // This always returns null, while the platform returns the content that was set for reuse.
    return null;
  }
}
