// Stand-in for the host's build process API (org.jetbrains.jps.model.JpsUrlList): urls such as a module's content roots.
package org.jetbrains.jps.model;

import java.util.List;

public interface JpsUrlList {
  List<String> getUrls();
}
