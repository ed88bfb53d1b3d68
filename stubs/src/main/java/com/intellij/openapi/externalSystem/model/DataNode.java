// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.model.DataNode): one node of the imported project data.
package com.intellij.openapi.externalSystem.model;

public class DataNode<T> {
  private final Key<T> myKey;
  private final T myData;

  public DataNode(Key<T> key, T data, DataNode<?> parent) {
    myKey = key;
    myData = data;
  }

  private final java.util.List<DataNode<?>> myChildren = new java.util.ArrayList<>();

  public <C> DataNode<C> createChild(Key<C> key, C data) {
    DataNode<C> child = new DataNode<>(key, data, this);
    myChildren.add(child);
    return child;
  }

  public java.util.List<DataNode<?>> getChildren() {
    return myChildren;
  }

  public Key<T> getKey() {
    return myKey;
  }

  public T getData() {
    return myData;
  }
}
