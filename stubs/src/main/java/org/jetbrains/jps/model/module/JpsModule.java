// Stand-in for the host's build process API (org.jetbrains.jps.model.module.JpsModule): a module with content roots, source roots, JDK and dependencies.
package org.jetbrains.jps.model.module;

import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.JpsUrlList;
import org.jetbrains.jps.model.java.JpsJavaSdkType;
import org.jetbrains.jps.model.library.JpsSdk;

import java.util.ArrayList;
import java.util.List;

public class JpsModule implements JpsElement {
  private final String myName;
  private final List<String> myContentRootUrls = new ArrayList<>();
  private final List<JpsModuleSourceRoot> mySourceRoots = new ArrayList<>();
  private final JpsDependenciesList myDependencies = new JpsDependenciesList();
  private JpsSdk mySdk;

  public JpsModule(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public JpsUrlList getContentRootsList() {
    return () -> myContentRootUrls;
  }

  public List<JpsModuleSourceRoot> getSourceRoots() {
    return mySourceRoots;
  }

  public JpsDependenciesList getDependenciesList() {
    return myDependencies;
  }

  /**
   * The type argument is ignored here; the platform returns the module's SDK only if it has that
   * type.
   */
  public JpsSdk getSdk(JpsJavaSdkType type) {
    return mySdk;
  }

  public void setSdk(JpsSdk sdk) {
    mySdk = sdk;
  }
}
