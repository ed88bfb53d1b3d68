// Stand-in for the host IDE platform API (com.intellij.openapi.diagnostic.Logger): writes to standard error.
package com.intellij.openapi.diagnostic;

public class Logger {
  private final String myName;

  private Logger(String name) {
    myName = name;
  }

  public static Logger getInstance(String name) {
    return new Logger(name);
  }

  public static Logger getInstance(Class<?> aClass) {
    return new Logger(aClass.getName());
  }

  public void info(String message) {
    System.err.println("INFO " + myName + ": " + message);
  }

  public void warn(String message) {
    System.err.println("WARN " + myName + ": " + message);
  }

  public void warn(Throwable e) {
    System.err.println("WARN " + myName + ": " + e);
  }

  /**
   * Only prints the line, while the platform Logger also passes errors to the IDE's error
   * reporting.
   */
  public void error(String message) {
    System.err.println("ERROR " + myName + ": " + message);
  }

  public boolean assertTrue(boolean value, Object message) {
    if (!value) error(String.valueOf(message));
    return value;
  }

  public boolean assertTrue(boolean value) {
    return assertTrue(value, "assertion failed");
  }
}
