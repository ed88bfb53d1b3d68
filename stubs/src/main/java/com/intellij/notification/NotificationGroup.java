// Stand-in for the host IDE platform API (com.intellij.notification.NotificationGroup): a registered kind of notification.
package com.intellij.notification;

public class NotificationGroup {
  private final String myId;

  NotificationGroup(String id) {
    myId = id;
  }

  public Notification createNotification(String title, String content, NotificationType type) {
    return new Notification(myId, title, content, type);
  }
}
