// Stand-in for the host IDE platform API (com.intellij.util.IncorrectOperationException).
package com.intellij.util;

public class IncorrectOperationException extends RuntimeException {
  public IncorrectOperationException() {
  }

  public IncorrectOperationException(String message) {
    super(message);
  }
}
