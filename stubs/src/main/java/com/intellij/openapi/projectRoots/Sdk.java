// Stand-in for the host IDE platform API (com.intellij.openapi.projectRoots.Sdk): a JDK by its home folder.
package com.intellij.openapi.projectRoots;

public class Sdk {
  private final String myHomePath;
  private final SdkTypeId myType;

  public Sdk(String homePath, SdkTypeId type) {
    myHomePath = homePath;
    myType = type;
  }

  public String getHomePath() {
    return myHomePath;
  }

  public SdkTypeId getSdkType() {
    return myType;
  }

  public String getVersionString() {
    return System.getProperty("java.version");
  }
}
