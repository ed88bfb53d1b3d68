// Stand-in for the host IDE platform API (com.intellij.ide.util.gotoByName.GotoFileCellRenderer): shows files in a list.
package com.intellij.ide.util.gotoByName;

import javax.swing.DefaultListCellRenderer;

public class GotoFileCellRenderer extends DefaultListCellRenderer {
  public GotoFileCellRenderer(int maxSize) {
  }
}
