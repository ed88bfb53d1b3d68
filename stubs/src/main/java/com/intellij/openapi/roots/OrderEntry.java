// Stand-in for the host IDE platform API (com.intellij.openapi.roots.OrderEntry).
package com.intellij.openapi.roots;

public interface OrderEntry {
  String getPresentableName();
}
