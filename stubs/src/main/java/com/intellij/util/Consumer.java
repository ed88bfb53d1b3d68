// Stand-in for the host IDE platform API (com.intellij.util.Consumer): takes a value.
package com.intellij.util;

public interface Consumer<T> {
  void consume(T t);
}
