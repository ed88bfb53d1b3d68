// Stand-in for the host IDE platform API (com.intellij.openapi.client.ClientSystemInfo).
package com.intellij.openapi.client;

public class ClientSystemInfo {
  public static boolean isMac() {
    return System.getProperty("os.name", "").startsWith("Mac");
  }
}
