// Stand-in for the host IDE platform API (com.intellij.ui.JBColor): a named colour.
package com.intellij.ui;

import java.awt.Color;

public class JBColor extends Color {
  /**
   * Each colour here has one value, while the platform's JBColor constants change for dark themes.
   */
  public static final JBColor RED = new JBColor("RED", Color.RED);
  public static final JBColor GREEN = new JBColor("GREEN", Color.GREEN);
  public static final JBColor YELLOW = new JBColor("YELLOW", Color.YELLOW);
  public static final JBColor GRAY = new JBColor("GRAY", Color.GRAY);
  public static final JBColor MAGENTA = new JBColor("MAGENTA", Color.MAGENTA);
  private final String myName;

  private JBColor(String name, Color color) {
    super(color.getRGB());
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
