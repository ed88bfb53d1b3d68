// Stand-in for the host IDE platform API (com.intellij.openapi.util.NotNullFactory).
package com.intellij.openapi.util;

@FunctionalInterface
public interface NotNullFactory<T> {
  T create();
}
