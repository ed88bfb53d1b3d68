// Stand-in for the host IDE platform API (com.intellij.openapi.progress.ProgressManager): this host runs nothing cancellable, so nothing is ever cancelled.
package com.intellij.openapi.progress;

public class ProgressManager {
  public static void checkCanceled() {
  }
}
