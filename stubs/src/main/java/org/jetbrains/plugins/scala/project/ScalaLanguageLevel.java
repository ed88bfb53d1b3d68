// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.project.ScalaLanguageLevel): Scala binary versions.
package org.jetbrains.plugins.scala.project;

public enum ScalaLanguageLevel {
  Scala_2_12("2.12"), Scala_2_13("2.13");

  private final String myVersion;

  ScalaLanguageLevel(String version) {
    myVersion = version;
  }

  public String getVersion() {
    return myVersion;
  }
}
