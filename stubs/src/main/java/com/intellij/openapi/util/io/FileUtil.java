// Stand-in for the host IDE platform API (com.intellij.openapi.util.io.FileUtil).
package com.intellij.openapi.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {
  /** Whether the ancestor path holds the file path (or is it, unless strict), comparing whole path segments. */
  public static boolean isAncestor(String ancestor, String file, boolean strict) {
    String a = ancestor.replace('\\', '/').replaceAll("/+$", "");
    String f = file.replace('\\', '/').replaceAll("/+$", "");
    return f.equals(a) ? !strict : f.startsWith(a + "/");
  }

  public static File createTempDirectory(String prefix, String suffix) throws IOException {
    File dir = Files.createTempDirectory(prefix).toFile();
    dir.deleteOnExit();
    return dir;
  }

  public static String toSystemDependentName(String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }
}
