// Stand-in for the host's build process API (org.jetbrains.jps.incremental.ExternalProcessUtil): the command line of a Java process.
package org.jetbrains.jps.incremental;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ExternalProcessUtil {
  private ExternalProcessUtil() {
  }

  /**
   * shortenClasspath is ignored here; the platform may put a long classpath in a file instead.
   */
  public static List<String> buildJavaCommandLine(String javaExecutable, String mainClass, List<String> bootClasspath,
                                                  List<String> classpath, List<String> vmParams, List<String> programParams,
                                                  boolean shortenClasspath) {
    List<String> cmd = new ArrayList<>();
    cmd.add(javaExecutable);
    cmd.addAll(vmParams);
    if (!bootClasspath.isEmpty()) cmd.add("-Xbootclasspath/a:" + String.join(File.pathSeparator, bootClasspath));
    if (!classpath.isEmpty()) {
      cmd.add("-classpath");
      cmd.add(String.join(File.pathSeparator, classpath));
    }
    cmd.add(mainClass);
    cmd.addAll(programParams);
    return cmd;
  }
}
