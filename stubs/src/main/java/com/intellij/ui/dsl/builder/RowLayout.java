// Stand-in for the host IDE platform API (com.intellij.ui.dsl.builder.RowLayout).
package com.intellij.ui.dsl.builder;

public enum RowLayout {
  INDEPENDENT, PARENT_GRID
}
