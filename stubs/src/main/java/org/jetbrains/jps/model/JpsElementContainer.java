// Stand-in for the host's build process API (org.jetbrains.jps.model.JpsElementContainer): child elements by role.
package org.jetbrains.jps.model;

import java.util.HashMap;
import java.util.Map;

public class JpsElementContainer {
  private final Map<JpsElementChildRole<?>, JpsElement> myChildren = new HashMap<>();

  @SuppressWarnings("unchecked")
  public <T extends JpsElement> T getChild(JpsElementChildRole<T> role) {
    return (T) myChildren.get(role);
  }

  public <T extends JpsElement> T setChild(JpsElementChildRole<T> role, T child) {
    myChildren.put(role, child);
    return child;
  }
}
