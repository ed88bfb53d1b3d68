// Stand-in for the host's build process API (org.jetbrains.jps.incremental.java.JavaBuilder): the switch of the Java compiler for one build.
package org.jetbrains.jps.incremental.java;

import com.intellij.openapi.util.Key;

public class JavaBuilder {
  public static final Key<Boolean> IS_ENABLED = Key.create("_java_compiler_enabled_");
}
