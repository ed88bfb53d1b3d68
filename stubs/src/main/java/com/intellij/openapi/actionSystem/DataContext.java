// Stand-in for the host IDE platform API (com.intellij.openapi.actionSystem.DataContext): data of an action's context by id.
package com.intellij.openapi.actionSystem;

public interface DataContext {
  Object getData(String dataId);
}
