// Stand-in for the host IDE platform API (com.intellij.formatting.Wrap): where a long line may wrap (the stand-in formatter never wraps).
package com.intellij.formatting;

public class Wrap {
  private static final Wrap NONE = new Wrap();

  public static Wrap createWrap(WrapType type, boolean wrapFirstElement) {
    return NONE;
  }
}
