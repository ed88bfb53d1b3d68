// Stand-in for the host IDE platform API (com.intellij.codeInsight.intention.preview.IntentionPreviewUtils): this host shows no previews, so changes go to the file itself.
package com.intellij.codeInsight.intention.preview;

public class IntentionPreviewUtils {
  public static boolean isIntentionPreviewActive() {
    return false;
  }

  public static void write(Runnable action) {
    action.run();
  }
}
