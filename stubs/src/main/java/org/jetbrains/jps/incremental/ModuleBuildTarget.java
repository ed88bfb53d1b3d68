// Stand-in for the host's build process API (org.jetbrains.jps.incremental.ModuleBuildTarget).
package org.jetbrains.jps.incremental;

public class ModuleBuildTarget {
}
