// Stand-in for the host's build process API (org.jetbrains.jps.model.JpsProject): the project model of a build.
package org.jetbrains.jps.model;

import org.jetbrains.jps.model.module.JpsModule;

import java.util.ArrayList;
import java.util.List;

public class JpsProject implements JpsElement {
  private final String myName;
  private final List<JpsModule> myModules = new ArrayList<>();
  private final JpsElementContainer myContainer = new JpsElementContainer();

  public JpsProject(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public List<JpsModule> getModules() {
    return myModules;
  }

  public JpsElementContainer getContainer() {
    return myContainer;
  }
}
