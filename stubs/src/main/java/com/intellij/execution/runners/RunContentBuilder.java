// Stand-in for the host IDE platform API (com.intellij.execution.runners.RunContentBuilder): puts a started configuration into the Run tool window.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.actionSystem.AnAction;

import java.util.ArrayList;
import java.util.List;

public class RunContentBuilder {
  private final ExecutionResult myResult;
  private final ExecutionEnvironment myEnvironment;
  private final List<AnAction> myActions = new ArrayList<>();

  public RunContentBuilder(ExecutionResult result, ExecutionEnvironment environment) {
    myResult = result;
    myEnvironment = environment;
  }

  public static ExecutionEnvironment fix(ExecutionEnvironment environment, ProgramRunner<?> runner) {
    return environment.getRunner() == runner ? environment
      : new ExecutionEnvironment(environment.getExecutor(), runner, environment.getRunnerAndConfigurationSettings(), environment.getProject());
  }

  public void addAction(AnAction action) {
    myActions.add(action);
  }

  public RunContentDescriptor showRunContent(RunContentDescriptor reuseContent) {
    RunContentDescriptor descriptor = new RunContentDescriptor(myResult.getExecutionConsole(), myResult.getProcessHandler());
    RunContentManager.getInstance(myEnvironment.getProject()).showRunContent(descriptor);
    // This stub ignores reuseContent and calls startNotify itself, while in the platform the
    // execution manager shows the descriptor and starts the handler.
    myResult.getProcessHandler().startNotify();
    return descriptor;
  }
}
