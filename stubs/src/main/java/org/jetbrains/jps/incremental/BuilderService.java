// Stand-in for the host's build process API (org.jetbrains.jps.incremental.BuilderService): builders a plugin adds, found by java.util.ServiceLoader.
package org.jetbrains.jps.incremental;

import java.util.Collections;
import java.util.List;

public abstract class BuilderService {
  public List<? extends ModuleLevelBuilder> createModuleLevelBuilders() {
    return Collections.emptyList();
  }
}
