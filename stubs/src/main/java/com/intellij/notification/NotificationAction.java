// Stand-in for the host IDE platform API (com.intellij.notification.NotificationAction): a link in a notification.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnActionEvent;

public abstract class NotificationAction {
  private final String myText;

  protected NotificationAction(String text) {
    myText = text;
  }

  public String getTemplateText() {
    return myText;
  }

  public abstract void actionPerformed(AnActionEvent e, Notification notification);
}
