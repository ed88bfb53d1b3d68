// Stand-in for the host's build process API (org.jetbrains.jps.model.module.JpsDependenciesList): a module's dependencies.
package org.jetbrains.jps.model.module;

import java.util.ArrayList;
import java.util.List;

public class JpsDependenciesList {
  private final List<JpsDependencyElement> myDependencies = new ArrayList<>();

  public List<JpsDependencyElement> getDependencies() {
    return myDependencies;
  }
}
