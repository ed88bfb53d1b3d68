// Stand-in for the host IDE platform API (com.intellij.execution.ui.ConsoleView).
package com.intellij.execution.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessHandler;

public interface ConsoleView {
  void print(String text, ConsoleViewContentType contentType);

  void addMessageFilter(Filter filter);

  void attachToProcess(ProcessHandler processHandler);
}
