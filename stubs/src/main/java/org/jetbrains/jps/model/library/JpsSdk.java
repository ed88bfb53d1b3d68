// Stand-in for the host's build process API (org.jetbrains.jps.model.library.JpsSdk): a JDK by its home folder.
package org.jetbrains.jps.model.library;

public class JpsSdk {
  private final String myHomePath;

  public JpsSdk(String homePath) {
    myHomePath = homePath;
  }

  public String getHomePath() {
    return myHomePath;
  }
}
