// Stand-in for the host IDE's Java icons (com.intellij.java.ultimate.icons.JavaUltimateIcons): blank here.
package com.intellij.java.ultimate.icons;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

public class JavaUltimateIcons {
  public static final class Web {
    public static final Icon WebModule = AllIcons.blank("Web.WebModule");
  }
}
