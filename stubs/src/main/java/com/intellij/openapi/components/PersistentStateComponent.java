// Stand-in for the host IDE platform API (com.intellij.openapi.components.PersistentStateComponent): a component whose state the host stores.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);
}
