// Stand-in for the host IDE platform API (com.intellij.openapi.extensions.ExtensionPointName): the extensions plugin.xml registers under a name.
package com.intellij.openapi.extensions;

import java.util.List;

public class ExtensionPointName<T> {
  private final String myName;

  public ExtensionPointName(String name) {
    myName = name;
  }

  public static <T> ExtensionPointName<T> create(String name) {
    return new ExtensionPointName<>(name);
  }

  public String getName() {
    return myName;
  }

  public List<T> getExtensionList() {
    return PluginRegistry.extensions(myName);
  }

  @SuppressWarnings("unchecked")
  public T[] getExtensions() {
    return (T[]) getExtensionList().toArray();
  }
}
