// Stand-in for the host IDE platform API (com.intellij.openapi.projectRoots.JavaSdkVersion): JDK versions in order.
package com.intellij.openapi.projectRoots;

public enum JavaSdkVersion {
  JDK_1_8, JDK_11, JDK_17, JDK_21;

  /** "1.8.0_392" and "11.0.2" give JDK_1_8 and JDK_11; null when unknown. */
  public static JavaSdkVersion fromVersionString(String version) {
    if (version == null) return null;
    String feature = version.replaceFirst("^(?:java version \")?(?:1\\.)?(\\d+).*$", "$1");
    for (JavaSdkVersion v : values()) if (v.name().endsWith("_" + feature)) return v;
    return null;
  }
}
