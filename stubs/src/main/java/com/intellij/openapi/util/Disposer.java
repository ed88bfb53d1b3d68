// Stand-in for the host IDE platform API (com.intellij.openapi.util.Disposer): ties a child's disposal to its parent's; this host disposes nothing before it exits.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

public class Disposer {
  public static void register(Disposable parent, Disposable child) {
  }
}
