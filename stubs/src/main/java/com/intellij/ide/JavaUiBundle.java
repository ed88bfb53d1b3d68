// Stand-in for the host IDE platform API (com.intellij.ide.JavaUiBundle): the host's texts are not at hand, so a message is its key.
package com.intellij.ide;

public class JavaUiBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
