// Stand-in for the host IDE platform API (com.intellij.openapi.ui.Messages).
package com.intellij.openapi.ui;

public class Messages {
  public static void showErrorDialog(String message, String title) {
    System.err.println(title + ": " + message);
  }
}
