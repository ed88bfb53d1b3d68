// Stand-in for the host IDE platform API (com.intellij.formatting.Indent): a block's indent; the stand-in formatter knows no indent.
package com.intellij.formatting;

public class Indent {
  private static final Indent NONE = new Indent();
  private static final Indent NORMAL = new Indent();
  private static final Indent ABSOLUTE_NONE = new Indent();

  public static Indent getNoneIndent() {
    return NONE;
  }

  public static Indent getNormalIndent() {
    return NORMAL;
  }

  public static Indent getAbsoluteNoneIndent() {
    return ABSOLUTE_NONE;
  }
}
