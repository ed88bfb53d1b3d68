// Stand-in for the host IDE platform API (com.intellij.openapi.util.SystemInfo): the operating system.
package com.intellij.openapi.util;

public class SystemInfo {
  public static final boolean isWindows = System.getProperty("os.name", "").startsWith("Windows");
}
