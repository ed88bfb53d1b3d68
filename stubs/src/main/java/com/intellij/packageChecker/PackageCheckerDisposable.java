// Stand-in for the host's package checker API (PackageCheckerDisposable): the parent of what the package checker keeps for a project.
package com.intellij.packageChecker;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PackageCheckerDisposable implements Disposable {
  private static final Map<Project, PackageCheckerDisposable> ourInstances = new ConcurrentHashMap<>();

  @Override
  public void dispose() {
  }

  public static final class Companion {
    public static PackageCheckerDisposable getInstance(Project project) {
      return ourInstances.computeIfAbsent(project, p -> new PackageCheckerDisposable());
    }
  }
}
