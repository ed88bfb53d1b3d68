// Stand-in for the host IDE platform API (com.intellij.patterns.ElementPattern): a condition on an object.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

public interface ElementPattern<T> {
  boolean accepts(Object o, ProcessingContext context);
}
