// Stand-in for the host IDE platform API (com.intellij.icons.AllIcons): the platform's own icons, blank here.
package com.intellij.icons;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.image.BufferedImage;

public class AllIcons {
  public static Icon blank(String name) {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), name);
  }

  public static final class General {
    public static final Icon Web = blank("General.Web");
  }
}
