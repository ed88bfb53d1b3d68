// Stand-in for the host IDE platform API (com.intellij.openapi.roots.libraries.Library): a named library.
package com.intellij.openapi.roots.libraries;

public class Library {
  private final String myName;

  public Library(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
