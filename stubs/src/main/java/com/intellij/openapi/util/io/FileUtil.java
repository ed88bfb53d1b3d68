// Stand-in for the host IDE platform API (com.intellij.openapi.util.io.FileUtil).
package com.intellij.openapi.util.io;

public class FileUtil {
  /** Whether the ancestor path holds the file path (or is it, unless strict), comparing whole path segments. */
  public static boolean isAncestor(String ancestor, String file, boolean strict) {
    String a = ancestor.replace('\\', '/').replaceAll("/+$", "");
    String f = file.replace('\\', '/').replaceAll("/+$", "");
    return f.equals(a) ? !strict : f.startsWith(a + "/");
  }
}
