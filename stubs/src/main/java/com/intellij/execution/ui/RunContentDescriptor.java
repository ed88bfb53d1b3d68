// Stand-in for the host IDE platform API (com.intellij.execution.ui.RunContentDescriptor): what the Run tool window shows for a started configuration.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class RunContentDescriptor {
  private final ConsoleView myConsole;
  private final ProcessHandler myProcessHandler;
  private final JComponent myComponent = new JPanel();

  public RunContentDescriptor(ConsoleView console, ProcessHandler processHandler) {
    myConsole = console;
    myProcessHandler = processHandler;
  }

  public ConsoleView getExecutionConsole() {
    return myConsole;
  }

  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  private com.intellij.execution.configurations.RemoteConnection myDebuggerConnection;

  /** Where the debugger attached, for a run under the debugger. */
  public com.intellij.execution.configurations.RemoteConnection getDebuggerConnection() {
    return myDebuggerConnection;
  }

  public void setDebuggerConnection(com.intellij.execution.configurations.RemoteConnection connection) {
    myDebuggerConnection = connection;
  }

  public JComponent getComponent() {
    return myComponent;
  }
}
