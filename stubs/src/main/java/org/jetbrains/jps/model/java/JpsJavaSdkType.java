// Stand-in for the host's build process API (org.jetbrains.jps.model.java.JpsJavaSdkType): the java executable of a JDK.
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.library.JpsSdk;

import java.io.File;

public class JpsJavaSdkType {
  public static final JpsJavaSdkType INSTANCE = new JpsJavaSdkType();

  public static String getJavaExecutable(JpsSdk sdk) {
    return sdk.getHomePath() + File.separator + "bin" + File.separator + "java";
  }
}
