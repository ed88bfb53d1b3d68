// Stand-in for the host IDE platform API (com.intellij.openapi.externalSystem.util.Order): the order of data services of one kind.
package com.intellij.openapi.externalSystem.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Order {
  int value();
}
