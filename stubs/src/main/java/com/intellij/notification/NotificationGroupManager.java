// Stand-in for the host IDE platform API (com.intellij.notification.NotificationGroupManager): the notification groups plugin.xml registers.
package com.intellij.notification;

import com.intellij.openapi.extensions.PluginRegistry;

public class NotificationGroupManager {
  private static final NotificationGroupManager INSTANCE = new NotificationGroupManager();

  public static NotificationGroupManager getInstance() {
    return INSTANCE;
  }

  public NotificationGroup getNotificationGroup(String groupId) {
    // Makes a new group on each call; the platform keeps one per id.
    return PluginRegistry.entries("com.intellij.notificationGroup").stream()
      .filter(e -> groupId.equals(e.get("id"))).findFirst().map(e -> new NotificationGroup(groupId))
      .orElseThrow(() -> new IllegalStateException("Notification group not registered: " + groupId));
  }
}
