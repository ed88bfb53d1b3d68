// Stand-in for the host IDE platform API (com.intellij.openapi.util.Comparing).
package com.intellij.openapi.util;

import java.util.Objects;

public class Comparing {
  public static <T> boolean equal(T a, T b) {
    return Objects.equals(a, b);
  }
}
