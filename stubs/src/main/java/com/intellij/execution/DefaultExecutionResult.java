// Stand-in for the host IDE platform API (com.intellij.execution.DefaultExecutionResult).
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;

public class DefaultExecutionResult implements ExecutionResult {
  private final ConsoleView myConsole;
  private final ProcessHandler myHandler;

  public DefaultExecutionResult(ConsoleView console, ProcessHandler handler) {
    myConsole = console;
    myHandler = handler;
  }

  @Override
  public ConsoleView getExecutionConsole() {
    return myConsole;
  }

  @Override
  public ProcessHandler getProcessHandler() {
    return myHandler;
  }
}
