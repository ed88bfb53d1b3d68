// Stand-in for the host IDE platform API (com.intellij.openapi.actionSystem.DataContext): the data around an action (none here).
package com.intellij.openapi.actionSystem;

public interface DataContext {
  DataContext EMPTY_CONTEXT = new DataContext() {
  };
}
