// Stand-in for the host's build process API (org.jetbrains.jps.model.JpsElement): an element of the project model.
package org.jetbrains.jps.model;

public interface JpsElement {
}
