// Stand-in for the host IDE platform API (com.intellij.openapi.ui.ValidationInfo): a dialog field's validation message.
package com.intellij.openapi.ui;

import javax.swing.JComponent;

public class ValidationInfo {
  public final String message;
  public final JComponent component;
  public boolean warning;

  public ValidationInfo(String message, JComponent component) {
    this.message = message;
    this.component = component;
  }

  public ValidationInfo asWarning() {
    warning = true;
    return this;
  }
}
