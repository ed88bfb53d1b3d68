// Stand-in for the host's build process API (org.jetbrains.jps.model.library.JpsLibrary): a named library.
package org.jetbrains.jps.model.library;

public class JpsLibrary {
  private final String myName;

  public JpsLibrary(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
