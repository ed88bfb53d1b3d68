// Stand-in for the host IDE platform API (com.intellij.formatting.Spacing): the whitespace wanted between two adjacent blocks.
package com.intellij.formatting;

public class Spacing {
  private static final Spacing READ_ONLY = new Spacing(0, 0, 0, true, 0, true);
  final int minSpaces;
  final int maxSpaces;
  final int minLineFeeds;
  final boolean keepLineBreaks;
  final int keepBlankLines;
  final boolean readOnly;

  private Spacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines, boolean readOnly) {
    this.minSpaces = minSpaces;
    this.maxSpaces = maxSpaces;
    this.minLineFeeds = minLineFeeds;
    this.keepLineBreaks = keepLineBreaks;
    this.keepBlankLines = keepBlankLines;
    this.readOnly = readOnly;
  }

  public static Spacing createSpacing(int minSpaces, int maxSpaces, int minLineFeeds, boolean keepLineBreaks, int keepBlankLines) {
    return new Spacing(minSpaces, maxSpaces, minLineFeeds, keepLineBreaks, keepBlankLines, false);
  }

  /** The whitespace is left exactly as it is. */
  public static Spacing getReadOnlySpacing() {
    return READ_ONLY;
  }
}
