// Stand-in for the host IDE platform API (com.intellij.ui.UIBundle): the host's texts are not at hand, so a message is its key.
package com.intellij.ui;

public class UIBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
