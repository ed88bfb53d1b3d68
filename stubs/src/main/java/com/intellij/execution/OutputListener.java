// Stand-in for the host IDE platform API (com.intellij.execution.OutputListener): a listener of a process's output.
package com.intellij.execution;

import com.intellij.execution.process.ProcessListener;

public class OutputListener implements ProcessListener {
}
