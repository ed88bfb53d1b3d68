// Stand-in for the host IDE platform API (com.intellij.openapi.ui.InputValidatorEx): an input check that explains its refusal.
package com.intellij.openapi.ui;

public interface InputValidatorEx extends InputValidator {
  String getErrorText(String inputString);

  default String getWarningText(String inputString) {
    return null;
  }
}
