// Stand-in for the host's build process API (org.jetbrains.jps.model.module.JpsDependencyElement).
package org.jetbrains.jps.model.module;

public interface JpsDependencyElement {
}
