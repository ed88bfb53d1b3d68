// Stand-in for the host IDE platform API (com.intellij.notification.Notification): a message shown to the user, with its actions.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class Notification {
  private final String myGroupId;
  private final String myTitle;
  private final String myContent;
  private final NotificationType myType;
  private final List<NotificationAction> myActions = new ArrayList<>();
  private boolean myExpired;

  public Notification(String groupId, String title, String content, NotificationType type) {
    myGroupId = groupId;
    myTitle = title;
    myContent = content;
    myType = type;
  }

  public String getTitle() {
    return myTitle;
  }

  public String getContent() {
    return myContent;
  }

  public Notification addAction(NotificationAction action) {
    myActions.add(action);
    return this;
  }

  public List<NotificationAction> getActions() {
    return myActions;
  }

  public void notify(Project project) {
    NotificationsManager.getNotificationsManager().show(this, project);
  }

  /**
   * This only sets the flag, whereas the platform's expire also hides a notification that is still
   * on screen.
   */
  public void expire() {
    myExpired = true;
  }

  public boolean isExpired() {
    return myExpired;
  }
}
