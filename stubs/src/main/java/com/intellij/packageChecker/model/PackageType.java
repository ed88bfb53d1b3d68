// Stand-in for the host's package checker API (com.intellij.packageChecker.model.PackageType): the ecosystem of a package.
package com.intellij.packageChecker.model;

public enum PackageType {
  MAVEN
}
