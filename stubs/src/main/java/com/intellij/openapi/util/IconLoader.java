// Stand-in for the host IDE platform API (com.intellij.openapi.util.IconLoader): an icon read from the class path.
package com.intellij.openapi.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.net.URL;

public class IconLoader {
  public static Icon getIcon(String path, Class<?> aClass) {
    URL url = aClass.getClassLoader().getResource(path.startsWith("/") ? path.substring(1) : path);
    if (url == null) throw new IllegalArgumentException("Icon not found: " + path);
    return new ImageIcon(url, path);
  }
}
