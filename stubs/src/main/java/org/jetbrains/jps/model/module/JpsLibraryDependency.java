// Stand-in for the host's build process API (org.jetbrains.jps.model.module.JpsLibraryDependency): a module's dependency on a library.
package org.jetbrains.jps.model.module;

import org.jetbrains.jps.model.library.JpsLibrary;

public class JpsLibraryDependency implements JpsDependencyElement {
  private final JpsLibrary myLibrary;

  public JpsLibraryDependency(JpsLibrary library) {
    myLibrary = library;
  }

  public JpsLibrary getLibrary() {
    return myLibrary;
  }
}
