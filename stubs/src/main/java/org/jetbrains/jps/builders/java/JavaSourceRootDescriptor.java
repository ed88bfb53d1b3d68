// Stand-in for the host's build process API (org.jetbrains.jps.builders.java.JavaSourceRootDescriptor).
package org.jetbrains.jps.builders.java;

public class JavaSourceRootDescriptor {
}
