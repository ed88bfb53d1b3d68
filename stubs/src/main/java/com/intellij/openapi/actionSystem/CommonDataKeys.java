// Stand-in for the host IDE platform API (com.intellij.openapi.actionSystem.CommonDataKeys).
package com.intellij.openapi.actionSystem;

public class CommonDataKeys {
  public static final DataKey<Object> NAVIGATABLE = DataKey.create("Navigatable");
}
