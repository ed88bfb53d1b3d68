// Stand-in for the host's build process API (org.jetbrains.jps.model.serialization.JpsModelSerializerExtension): a plugin's loaders of project settings, found by java.util.ServiceLoader.
package org.jetbrains.jps.model.serialization;

import java.util.Collections;
import java.util.List;

public abstract class JpsModelSerializerExtension {
  public List<? extends JpsProjectExtensionSerializer> getProjectExtensionSerializers() {
    return Collections.emptyList();
  }
}
