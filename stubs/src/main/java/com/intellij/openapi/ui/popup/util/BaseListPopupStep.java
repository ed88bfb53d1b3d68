// Stand-in for the host IDE platform API (com.intellij.openapi.ui.popup.util.BaseListPopupStep): a list popup's values.
package com.intellij.openapi.ui.popup.util;

import com.intellij.openapi.ui.popup.PopupStep;

import java.util.Arrays;
import java.util.List;

public class BaseListPopupStep<T> implements PopupStep<T> {
  private final String myTitle;
  private final List<T> myValues;

  @SafeVarargs
  public BaseListPopupStep(String title, T... values) {
    myTitle = title;
    myValues = Arrays.asList(values);
  }

  @Override
  public String getTitle() {
    return myTitle;
  }

  public List<T> getValues() {
    return myValues;
  }

  public String getTextFor(T value) {
    return String.valueOf(value);
  }

  public javax.swing.Icon getIconFor(T value) {
    return null;
  }

  /** Ends the popup and runs the chosen action. */
  protected PopupStep<?> doFinalStep(Runnable runnable) {
    runnable.run();
    return FINAL_CHOICE;
  }

  @Override
  public PopupStep<?> onChosen(T selectedValue, boolean finalChoice) {
    return FINAL_CHOICE;
  }
}
