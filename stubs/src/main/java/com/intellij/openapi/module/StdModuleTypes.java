// Stand-in for the host IDE platform API (com.intellij.openapi.module.StdModuleTypes).
package com.intellij.openapi.module;

public class StdModuleTypes {
  public static final ModuleType JAVA = new ModuleType("JAVA_MODULE");
}
