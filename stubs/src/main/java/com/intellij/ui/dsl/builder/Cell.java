// Stand-in for the host IDE platform API (com.intellij.ui.dsl.builder.Cell): a component placed in a row.
package com.intellij.ui.dsl.builder;

import com.intellij.openapi.ui.validation.DialogValidation;
import com.intellij.openapi.ui.validation.DialogValidationRequestor;
import com.intellij.ui.dsl.gridLayout.HorizontalAlign;

import javax.swing.JComponent;

public class Cell<T extends JComponent> {
  private final T myComponent;

  public Cell(T component) {
    myComponent = component;
  }

  public T getComponent() {
    return myComponent;
  }

  public Cell<T> horizontalAlign(HorizontalAlign align) {
    return this;
  }

  public Cell<T> validationRequestor(DialogValidationRequestor requestor) {
    return this;
  }

  public Cell<T> validationOnInput(DialogValidation validation) {
    return this;
  }
}
