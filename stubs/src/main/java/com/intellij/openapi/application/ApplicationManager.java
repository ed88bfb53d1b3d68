// Stand-in for the host IDE platform API (com.intellij.openapi.application.ApplicationManager).
package com.intellij.openapi.application;

public class ApplicationManager {
  private static final Application APPLICATION = new Application();

  public static Application getApplication() {
    return APPLICATION;
  }
}
