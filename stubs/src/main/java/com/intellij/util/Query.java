// Stand-in for the host IDE platform API (com.intellij.util.Query): results produced on demand.
package com.intellij.util;

public interface Query<T> {
  boolean forEach(Processor<? super T> consumer);

  default java.util.Collection<T> findAll() {
    java.util.List<T> all = new java.util.ArrayList<>();
    forEach(t -> all.add(t));
    return all;
  }
}
