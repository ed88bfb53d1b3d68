// Stand-in for the host IDE platform API (com.intellij.openapi.Disposable).
package com.intellij.openapi;

public interface Disposable {
  void dispose();
}
