// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.model.Key): the kind of an imported project data node.
package com.intellij.openapi.externalSystem.model;

public class Key<T> {
  private final String myDataType;

  public Key(String dataType, int processingWeight) {
    myDataType = dataType;
  }

  @Override
  public String toString() {
    return myDataType;
  }
}
