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

  public JComponent getComponent() {
    return myComponent;
  }
}
