// Stand-in for the host IDE platform API (com.intellij.openapi.components.StoragePathMacros).
package com.intellij.openapi.components;

public class StoragePathMacros {
  public static final String WORKSPACE_FILE = "$WORKSPACE_FILE$";
}
