// Stand-in for the host IDE platform API (com.intellij.openapi.actionSystem.Presentation): how an action shows.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public class Presentation {
  private Icon myIcon;
  private boolean myEnabled = true;
  private boolean myVisible = true;

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public void setEnabledAndVisible(boolean value) {
    myEnabled = myVisible = value;
  }

  public boolean isEnabledAndVisible() {
    return myEnabled && myVisible;
  }
}
