// Stand-in for the host IDE platform API (com.intellij.psi.util.CachedValue).
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();
}
