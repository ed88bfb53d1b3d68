// Stand-in for the host IDE platform API (com.intellij.util.Query): the results of a search.
package com.intellij.util;

import java.util.Collection;

public interface Query<T> {
  Collection<T> findAll();

  default boolean forEach(Processor<? super T> consumer) {
    for (T t : findAll()) if (!consumer.process(t)) return false;
    return true;
  }

  default T[] toArray(T[] a) {
    return findAll().toArray(a);
  }
}
