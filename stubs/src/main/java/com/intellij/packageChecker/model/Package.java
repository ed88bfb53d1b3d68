// Stand-in for the host's package checker API (com.intellij.packageChecker.model.Package): a package by ecosystem, namespace, name and version.
package com.intellij.packageChecker.model;

import com.intellij.openapi.project.Project;

public record Package(PackageType getType, String getNamespace, String getName, String getVersion) {

  @Override
  public String toString() {
    return (getNamespace == null ? "" : getNamespace + ":") + getName + ":" + getVersion;
  }

  public static final class Companion {
    public static Package create(Project project, PackageType type, String namespace, String name, String version) {
      return new Package(type, namespace, name, version);
    }
  }
}
