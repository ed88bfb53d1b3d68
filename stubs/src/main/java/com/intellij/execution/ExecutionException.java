// Stand-in for the host IDE platform API (com.intellij.execution.ExecutionException).
package com.intellij.execution;

public class ExecutionException extends Exception {
  public ExecutionException(String message) {
    super(message);
  }
}
