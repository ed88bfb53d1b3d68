// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.model.DataNode): one node of the imported project data.
package com.intellij.openapi.externalSystem.model;

public class DataNode<T> {
  private final Key<T> myKey;
  private final T myData;

  public DataNode(Key<T> key, T data, DataNode<?> parent) {
    myKey = key;
    myData = data;
  }

  public Key<T> getKey() {
    return myKey;
  }

  public T getData() {
    return myData;
  }
}
