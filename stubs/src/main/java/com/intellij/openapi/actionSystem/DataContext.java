// Stand-in for the host IDE platform API (com.intellij.openapi.actionSystem.DataContext): the data an action sees, by key name.
package com.intellij.openapi.actionSystem;

public interface DataContext {
  Object getData(String dataId);

  default <T> T getData(DataKey<T> key) {
    return key.getData(this);
  }

  DataContext EMPTY_CONTEXT = dataId -> null;
}
