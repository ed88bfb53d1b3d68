// Stand-in for the host IDE platform API (com.intellij.openapi.actionSystem.DataContext): the data an action is run with.
package com.intellij.openapi.actionSystem;

public interface DataContext {
}
