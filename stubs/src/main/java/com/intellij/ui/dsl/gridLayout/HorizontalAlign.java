// Stand-in for the host IDE platform API (com.intellij.ui.dsl.gridLayout.HorizontalAlign).
package com.intellij.ui.dsl.gridLayout;

public enum HorizontalAlign {
  LEFT, FILL
}
