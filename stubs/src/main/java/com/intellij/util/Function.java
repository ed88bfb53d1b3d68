// Stand-in for the host IDE platform API (com.intellij.util.Function).
package com.intellij.util;

@FunctionalInterface
public interface Function<Param, Result> {
  Result fun(Param param);
}
