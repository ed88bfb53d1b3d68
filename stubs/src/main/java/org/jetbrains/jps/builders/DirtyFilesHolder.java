// Stand-in for the host's build process API (org.jetbrains.jps.builders.DirtyFilesHolder): the changed files of a target.
package org.jetbrains.jps.builders;

public interface DirtyFilesHolder<R, T> {
}
