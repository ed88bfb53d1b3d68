// Stand-in for the host IDE platform API (com.intellij.openapi.actionSystem.DataKey).
package com.intellij.openapi.actionSystem;

public final class DataKey<T> {
  private final String myName;

  private DataKey(String name) {
    myName = name;
  }

  public static <T> DataKey<T> create(String name) {
    return new DataKey<>(name);
  }

  public boolean is(String dataId) {
    return myName.equals(dataId);
  }
}
