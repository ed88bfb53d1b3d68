// Stand-in for the host IDE platform API (com.intellij.util.Processor): a consumer that can stop an iteration.
package com.intellij.util;

@FunctionalInterface
public interface Processor<T> {
  boolean process(T t);
}
