// Stand-in for the host IDE platform API (com.intellij.ui.dsl.builder.Cell): a component placed in a row, with its checks; a requestor runs them again and the cell keeps what they report.
package com.intellij.ui.dsl.builder;

import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.ui.validation.DialogValidation;
import com.intellij.openapi.ui.validation.DialogValidationRequestor;
import com.intellij.ui.dsl.gridLayout.HorizontalAlign;

import javax.swing.JComponent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Cell<T extends JComponent> {
  private final T myComponent;
  private final List<DialogValidation> myValidations = new ArrayList<>();
  private List<ValidationInfo> myReported = List.of();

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
    requestor.subscribe(() -> {}, () -> {
      validate();
      return kotlin.Unit.INSTANCE;
    });
    return this;
  }

  public Cell<T> validationOnInput(DialogValidation validation) {
    myValidations.add(validation);
    return this;
  }

  /** Runs the cell's checks; what they report stays shown on the cell. */
  public List<ValidationInfo> validate() {
    return myReported = myValidations.stream().map(DialogValidation::validate).filter(Objects::nonNull).toList();
  }

  public List<ValidationInfo> getReported() {
    return myReported;
  }
}
