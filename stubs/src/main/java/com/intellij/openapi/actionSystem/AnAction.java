// Stand-in for the host IDE platform API (com.intellij.openapi.actionSystem.AnAction): an action of a menu, toolbar or shortcut.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class AnAction {
  public AnAction() {
  }

  public AnAction(String text, String description, Icon icon) {
  }

  public void registerCustomShortcutSet(int keyCode, int modifiers, JComponent component) {
  }

  public void update(AnActionEvent e) {
  }

  public abstract void actionPerformed(AnActionEvent e);

  public ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.EDT;
  }
}
