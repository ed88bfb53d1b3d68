// Stand-in for the host's build process API (org.jetbrains.jps.model.module.JpsModuleSourceRoot): a source folder of a module.
package org.jetbrains.jps.model.module;

import java.io.File;
import java.nio.file.Path;

public class JpsModuleSourceRoot {
  private final Path myPath;

  public JpsModuleSourceRoot(Path path) {
    myPath = path;
  }

  public Path getPath() {
    return myPath;
  }

  public File getFile() {
    return myPath.toFile();
  }
}
