// Stand-in for the host IDE platform API (com.intellij.openapi.projectRoots.Sdk).
package com.intellij.openapi.projectRoots;

public interface Sdk {
  String getVersionString();
}
