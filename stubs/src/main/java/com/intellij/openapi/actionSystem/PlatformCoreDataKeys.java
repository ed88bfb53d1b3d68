// Stand-in for the host IDE platform API (com.intellij.openapi.actionSystem.PlatformCoreDataKeys).
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.module.Module;

public class PlatformCoreDataKeys {
  public static final DataKey<Module> MODULE = DataKey.create("module");
}
