// Stand-in for the host IDE platform API (com.intellij.util.ReflectionUtil).
package com.intellij.util;

public final class ReflectionUtil {
  public static boolean isAssignable(Class<?> ancestor, Class<?> descendant) {
    return ancestor.isAssignableFrom(descendant);
  }
}
