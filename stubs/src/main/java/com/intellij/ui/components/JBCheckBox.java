// Stand-in for the host IDE platform API (com.intellij.ui.components.JBCheckBox).
package com.intellij.ui.components;

import javax.swing.JCheckBox;

public class JBCheckBox extends JCheckBox {
  public JBCheckBox(String text) {
    super(text);
  }
}
