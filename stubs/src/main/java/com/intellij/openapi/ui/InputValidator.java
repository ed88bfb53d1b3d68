// Stand-in for the host IDE platform API (com.intellij.openapi.ui.InputValidator): checks the text typed in a dialog.
package com.intellij.openapi.ui;

public interface InputValidator {
  boolean checkInput(String inputString);

  boolean canClose(String inputString);
}
