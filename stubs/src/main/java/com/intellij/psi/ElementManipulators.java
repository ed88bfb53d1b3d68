// Stand-in for the host IDE platform API (com.intellij.psi.ElementManipulators): the manipulator registered for an element's class.
package com.intellij.psi;

import com.intellij.openapi.extensions.PluginRegistry;

import java.util.Map;

public final class ElementManipulators {
  private ElementManipulators() {
  }

  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> ElementManipulator<T> getManipulator(T element) {
    for (Map<String, String> entry : PluginRegistry.entries("com.intellij.lang.elementManipulator")) {
      if (PluginRegistry.load(entry.get("forClass")).isInstance(element)) return (ElementManipulator<T>) PluginRegistry.instance(entry);
    }
    return null;
  }
}
