// Stand-in for the host's package checker API (com.intellij.packageChecker.PackagesInterner): one shared instance per equal package of a project.
package com.intellij.packageChecker;

import com.intellij.openapi.project.Project;
import com.intellij.packageChecker.model.Package;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PackagesInterner {
  private static final Map<Project, PackagesInterner> ourInterners = new ConcurrentHashMap<>();
  private final Map<Package, Package> myPackages = new ConcurrentHashMap<>();

  public Package intern(Package pkg) {
    Package known = myPackages.putIfAbsent(pkg, pkg);
    return known == null ? pkg : known;
  }

  public static final class Companion {
    public static PackagesInterner getInstance(Project project) {
      return ourInterners.computeIfAbsent(project, p -> new PackagesInterner());
    }
  }
}
