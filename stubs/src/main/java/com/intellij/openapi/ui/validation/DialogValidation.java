// Stand-in for the host IDE platform API (com.intellij.openapi.ui.validation.DialogValidation): a check of a dialog field; null means valid.
package com.intellij.openapi.ui.validation;

import com.intellij.openapi.ui.ValidationInfo;

public interface DialogValidation {
  ValidationInfo validate();
}
