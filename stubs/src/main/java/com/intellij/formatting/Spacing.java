// Stand-in for the host IDE platform API (com.intellij.formatting.Spacing): the whitespace wanted between two adjacent blocks.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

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

  /** Any whitespace the text has is kept, up to keepBlankLines blank lines. */
  public static Spacing createSafeSpacing(boolean keepLineBreaks, int keepBlankLines) {
    return new Spacing(0, Integer.MAX_VALUE, 0, keepLineBreaks, keepBlankLines, false);
  }

  /** A line feed is wanted when the dependency range spans lines; the stand-in formatter keeps the gap's own line breaks instead. */
  public static Spacing createDependentLFSpacing(int minSpaces, int maxSpaces, TextRange dependency, boolean keepLineBreaks, int keepBlankLines) {
    return new Spacing(minSpaces, maxSpaces, 0, keepLineBreaks, keepBlankLines, false);
  }

  /** The whitespace is left exactly as it is. */
  public static Spacing getReadOnlySpacing() {
    return READ_ONLY;
  }
}
