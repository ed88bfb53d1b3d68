// Stand-in for the host IDE platform API (com.intellij.openapi.diagnostic.Logger): reports to standard error.
package com.intellij.openapi.diagnostic;

public class Logger {
  private final String myCategory;

  private Logger(String category) {
    myCategory = category;
  }

  public static Logger getInstance(Class<?> aClass) {
    return new Logger(aClass.getName());
  }

  public boolean assertTrue(boolean value, String message) {
    if (!value) System.err.println("[" + myCategory + "] assertion failed: " + message);
    return value;
  }
}
