// Stand-in for the host's build process API (org.jetbrains.jps.model.ex.JpsElementChildRoleBase).
package org.jetbrains.jps.model.ex;

import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.JpsElementChildRole;

public class JpsElementChildRoleBase<E extends JpsElement> extends JpsElementChildRole<E> {
  private final String myName;

  protected JpsElementChildRoleBase(String name) {
    myName = name;
  }

  public static <E extends JpsElement> JpsElementChildRoleBase<E> create(String name) {
    return new JpsElementChildRoleBase<>(name);
  }

  @Override
  public String toString() {
    return myName;
  }
}
