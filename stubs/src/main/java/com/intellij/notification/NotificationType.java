// Stand-in for the host IDE platform API (com.intellij.notification.NotificationType).
package com.intellij.notification;

public enum NotificationType {
  INFORMATION, WARNING, ERROR
}
