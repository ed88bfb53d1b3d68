// Stand-in for the host IDE platform API (com.intellij.debugger.impl.GenericDebuggerRunner): runs a configuration under the debugger.
// The debugger is not rebuilt: the process runs as under the plain runner, and the connection the debugger would attach to is
// recorded on the descriptor.
package com.intellij.debugger.impl;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.runners.RunContentBuilder;
import com.intellij.execution.ui.RunContentDescriptor;

public abstract class GenericDebuggerRunner implements ProgramRunner<GenericDebuggerRunnerSettings> {
  @Override
  public void execute(ExecutionEnvironment environment) throws ExecutionException {
    RunProfileState state = environment.getRunProfile().getState(environment.getExecutor(), environment);
    if (state != null) createContentDescriptor(state, environment);
  }

  protected RunContentDescriptor createContentDescriptor(RunProfileState state, ExecutionEnvironment environment) throws ExecutionException {
    return showRunContent(state, environment);
  }

  private RunContentDescriptor showRunContent(RunProfileState state, ExecutionEnvironment environment) throws ExecutionException {
    ExecutionResult result = state.execute(environment.getExecutor(), this);
    if (result == null) return null;
    return new RunContentBuilder(result, environment).showRunContent(environment.getContentToReuse());
  }

  protected RunContentDescriptor attachVirtualMachine(RunProfileState state, ExecutionEnvironment environment, RemoteConnection connection,
                                                      boolean pollConnection) throws ExecutionException {
    RunContentDescriptor descriptor = showRunContent(state, environment);
    if (descriptor != null) descriptor.setDebuggerConnection(connection);
    return descriptor;
  }
}
