// Stand-in for the host IDE platform API (com.intellij.openapi.observable.properties.GraphProperty): a settable dialog property.
package com.intellij.openapi.observable.properties;

public interface GraphProperty<T> extends ObservableProperty<T> {
  void set(T value);
}
