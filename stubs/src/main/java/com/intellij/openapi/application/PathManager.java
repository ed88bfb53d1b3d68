// Stand-in for the host IDE platform API (com.intellij.openapi.application.PathManager): where a class was loaded from.
package com.intellij.openapi.application;

import java.nio.file.Path;

public class PathManager {
  public static String getJarPathForClass(Class<?> aClass) {
    var source = aClass.getProtectionDomain().getCodeSource();
    if (source == null) return null;
    try {
      return Path.of(source.getLocation().toURI()).toString();
    }
    catch (Exception e) {
      return null;
    }
  }
}
