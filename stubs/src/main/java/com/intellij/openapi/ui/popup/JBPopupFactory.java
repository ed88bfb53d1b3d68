// Stand-in for the host IDE platform API (com.intellij.openapi.ui.popup.JBPopupFactory): popups shown to the user; the stand-in
// host has no screen, so a list popup takes its first value, as a user accepting the default would.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.ui.popup.util.BaseListPopupStep;

public class JBPopupFactory {
  private static final JBPopupFactory INSTANCE = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return INSTANCE;
  }

  public <T> ListPopup createListPopup(BaseListPopupStep<T> step) {
    return () -> {
      if (!step.getValues().isEmpty()) step.onChosen(step.getValues().get(0), true);
    };
  }

  public interface ListPopup extends JBPopup {
    void showInBestPositionFor();

    default void showInBestPositionFor(com.intellij.openapi.editor.Editor editor) {
      showInBestPositionFor();
    }
  }
}
