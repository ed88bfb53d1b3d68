// Stand-in for the host's build process API (org.jetbrains.jps.model.ex.JpsElementBase).
package org.jetbrains.jps.model.ex;

import org.jetbrains.jps.model.JpsElement;

public abstract class JpsElementBase<Self extends JpsElementBase<Self>> implements JpsElement {
  public abstract Self createCopy();

  public abstract void applyChanges(Self modified);
}
