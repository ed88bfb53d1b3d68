// Stand-in for the host's build process API (org.jetbrains.jps.model.JpsElementChildRole): the key of a child element.
package org.jetbrains.jps.model;

public class JpsElementChildRole<E extends JpsElement> {
}
