// Stand-in for the host IDE platform API (com.intellij.util.Query): the result of a search.
package com.intellij.util;

import java.util.Collection;

public interface Query<T> {
  Collection<T> findAll();

  default T[] toArray(T[] a) {
    return findAll().toArray(a);
  }
}
