// Stand-in for the host IDE platform API (com.intellij.openapi.module.ModuleType).
package com.intellij.openapi.module;

public class ModuleType {
  private final String myId;

  public ModuleType(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }
}
