// Stand-in for the host IDE platform API (com.intellij.notification.NotificationsManager): the notifications shown in each project.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class NotificationsManager {
  private static final NotificationsManager INSTANCE = new NotificationsManager();
  private final Map<Project, List<Notification>> myShown = new WeakHashMap<>();

  public static NotificationsManager getNotificationsManager() {
    return INSTANCE;
  }

  synchronized void show(Notification notification, Project project) {
    myShown.computeIfAbsent(project, p -> new ArrayList<>()).add(notification);
  }

  /** The project's notifications of the class that are not expired. */
  public synchronized <T extends Notification> T[] getNotificationsOfType(Class<T> klass, Project project) {
    return myShown.getOrDefault(project, List.of()).stream().filter(n -> klass.isInstance(n) && !n.isExpired())
      .toArray(n -> (T[]) java.lang.reflect.Array.newInstance(klass, n));
  }
}
