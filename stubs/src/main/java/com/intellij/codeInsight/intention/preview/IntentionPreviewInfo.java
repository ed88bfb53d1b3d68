// Stand-in for the host IDE platform API (com.intellij.codeInsight.intention.preview.IntentionPreviewInfo): what an intention's preview shows.
package com.intellij.codeInsight.intention.preview;

public class IntentionPreviewInfo {
  public static final IntentionPreviewInfo EMPTY = new IntentionPreviewInfo();

  /** A file's text before and after the change. */
  public static class CustomDiff extends IntentionPreviewInfo {
    private final String myOrigText;
    private final String myModifiedText;

    public CustomDiff(String origText, String modifiedText) {
      myOrigText = origText;
      myModifiedText = modifiedText;
    }

    public String originalText() {
      return myOrigText;
    }

    public String modifiedText() {
      return myModifiedText;
    }
  }
}
