// Stand-in for the host IDE platform API (com.intellij.execution.configurations.JavaCommandLineState): starts a Java process from the parameters a configuration builds, with its console.
package com.intellij.execution.configurations;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;

public abstract class JavaCommandLineState implements RunProfileState {
  private final ExecutionEnvironment myEnvironment;
  private TextConsoleBuilder myConsoleBuilder;

  protected JavaCommandLineState(ExecutionEnvironment environment) {
    myEnvironment = environment;
  }

  public ExecutionEnvironment getEnvironment() {
    return myEnvironment;
  }

  public void setConsoleBuilder(TextConsoleBuilder builder) {
    myConsoleBuilder = builder;
  }

  protected abstract JavaParameters createJavaParameters() throws ExecutionException;

  protected GeneralCommandLine createCommandLine() throws ExecutionException {
    return createJavaParameters().toCommandLine();
  }

  protected ConsoleView createConsole(Executor executor) throws ExecutionException {
    // Needs setConsoleBuilder first, whereas the platform's state sets a default console builder
    // itself.
    return myConsoleBuilder.getConsole();
  }

  /**
   * Left abstract here, whereas the platform's state starts the process itself.
   */
  protected abstract OSProcessHandler startProcess() throws ExecutionException;

  @Override
  public ExecutionResult execute(Executor executor, ProgramRunner<?> runner) throws ExecutionException {
    OSProcessHandler handler = startProcess();
    ConsoleView console = createConsole(executor);
    console.attachToProcess(handler);
    return new DefaultExecutionResult(console, handler);
  }
}
