// Stand-in for the host IDE platform API (com.intellij.openapi.ui.popup.JBPopup): a popup that can be shown.
package com.intellij.openapi.ui.popup;

import com.intellij.ui.awt.RelativePoint;

public interface JBPopup {
  void showInBestPositionFor();

  default void showInFocusCenter() {
    showInBestPositionFor();
  }

  default void show(RelativePoint point) {
    showInBestPositionFor();
  }
}
