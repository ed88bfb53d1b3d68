// Stand-in for the host's build process API (org.jetbrains.jps.ModuleChunk): modules compiled together.
package org.jetbrains.jps;

import org.jetbrains.jps.model.module.JpsModule;

import java.util.Set;

public class ModuleChunk {
  private final Set<JpsModule> myModules;

  public ModuleChunk(Set<JpsModule> modules) {
    myModules = modules;
  }

  public Set<JpsModule> getModules() {
    return myModules;
  }
}
