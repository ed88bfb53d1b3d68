// Stand-in for the host IDE platform API (com.intellij.execution.filters.TextConsoleBuilder).
package com.intellij.execution.filters;

import com.intellij.execution.ui.ConsoleView;

public interface TextConsoleBuilder {
  ConsoleView getConsole();
}
