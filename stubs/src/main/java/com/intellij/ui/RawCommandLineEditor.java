// Stand-in for the host IDE platform API (com.intellij.ui.RawCommandLineEditor): a field for a command-line string.
package com.intellij.ui;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class RawCommandLineEditor extends JPanel {
  private final JTextField myField = new JTextField();

  public RawCommandLineEditor() {
    add(myField);
  }

  public String getText() {
    return myField.getText();
  }

  public void setText(String text) {
    myField.setText(text);
  }
}
