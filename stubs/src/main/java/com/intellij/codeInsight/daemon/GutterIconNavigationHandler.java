// Stand-in for the host IDE platform API (com.intellij.codeInsight.daemon.GutterIconNavigationHandler): runs when a gutter icon is clicked.
package com.intellij.codeInsight.daemon;

import java.awt.event.MouseEvent;

public interface GutterIconNavigationHandler<T> {
  void navigate(MouseEvent e, T elt);
}
