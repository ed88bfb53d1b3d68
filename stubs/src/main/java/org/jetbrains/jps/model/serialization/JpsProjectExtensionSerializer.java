// Stand-in for the host's build process API (org.jetbrains.jps.model.serialization.JpsProjectExtensionSerializer): loads one component of the project's settings files.
package org.jetbrains.jps.model.serialization;

import org.jdom.Element;
import org.jetbrains.jps.model.JpsProject;

public abstract class JpsProjectExtensionSerializer {
  private final String myConfigFileName;
  private final String myComponentName;

  protected JpsProjectExtensionSerializer(String configFileName, String componentName) {
    myConfigFileName = configFileName;
    myComponentName = componentName;
  }

  public String getConfigFileName() {
    return myConfigFileName;
  }

  public String getComponentName() {
    return myComponentName;
  }

  public abstract void loadExtension(JpsProject project, Element componentTag);
}
