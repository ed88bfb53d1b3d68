// Stand-in for the host IDE platform API (com.intellij.ui.awt.RelativePoint): a point on the screen, here where the mouse was clicked.
package com.intellij.ui.awt;

import java.awt.event.MouseEvent;

public class RelativePoint {
  public RelativePoint(MouseEvent event) {
  }
}
