// Stand-in for the host IDE platform API (com.intellij.formatting.WrapType).
package com.intellij.formatting;

public enum WrapType {
  NONE, NORMAL
}
