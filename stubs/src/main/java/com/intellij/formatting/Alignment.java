// Stand-in for the host IDE platform API (com.intellij.formatting.Alignment): blocks sharing one alignment start in one column.
package com.intellij.formatting;

public class Alignment {
  /** The formatter moves every block of an alignment to the rightmost column among them, earlier blocks included. */
  public static Alignment createAlignment() {
    return new Alignment();
  }

  public static Alignment createAlignment(boolean allowBackwardShift) {
    return new Alignment();
  }
}
