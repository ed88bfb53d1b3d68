// Stand-in for the host IDE platform API (com.intellij.execution.ui.RunContentManager): the Run tool window's contents.
package com.intellij.execution.ui;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class RunContentManager {
  private final List<RunContentDescriptor> myDescriptors = new ArrayList<>();

  public static RunContentManager getInstance(Project project) {
    RunContentManager manager = project.getUserData(KEY);
    if (manager == null) project.putUserData(KEY, manager = new RunContentManager());
    return manager;
  }

  private static final com.intellij.openapi.util.Key<RunContentManager> KEY = com.intellij.openapi.util.Key.create("run contents");

  public void showRunContent(RunContentDescriptor descriptor) {
    // Descriptors are only ever added, while the platform also reuses and closes tabs.
    myDescriptors.add(descriptor);
  }

  public List<RunContentDescriptor> getAllDescriptors() {
    return myDescriptors;
  }
}
