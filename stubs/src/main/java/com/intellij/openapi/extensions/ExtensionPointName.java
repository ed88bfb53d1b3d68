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

  /** The extensions of a project-level point, created for that project. */
  public List<T> getExtensionList(com.intellij.openapi.project.Project project) {
    return PluginRegistry.extensions(myName, project);
  }

  public <V extends T> V findExtensionOrFail(Class<V> instanceOf, com.intellij.openapi.project.Project project) {
    for (T extension : getExtensionList(project)) if (instanceOf.isInstance(extension)) return instanceOf.cast(extension);
    throw new IllegalStateException("No extension of " + instanceOf.getName() + " registered for " + myName);
  }

  /** An array of the interface that plugin.xml declares for the point. */
  @SuppressWarnings("unchecked")
  public T[] getExtensions() {
    Class<?> type = PluginRegistry.entries("extensionPoints.extensionPoint").stream().filter(e -> myName.equals(e.get("qualifiedName")))
      .map(e -> PluginRegistry.load(e.get("interface"))).findFirst().orElse((Class) Object.class);
    return getExtensionList().toArray((T[]) java.lang.reflect.Array.newInstance(type, 0));
  }
}
