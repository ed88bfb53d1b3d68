// Stand-in for the host IDE platform API (com.intellij.uiDesigner.core.GridLayoutManager): a form's grid layout; lays components out in a flow.
package com.intellij.uiDesigner.core;

import java.awt.FlowLayout;
import java.awt.Insets;

public class GridLayoutManager extends FlowLayout {
  public GridLayoutManager(int rowCount, int columnCount, Insets margin, int hGap, int vGap) {
  }
}
