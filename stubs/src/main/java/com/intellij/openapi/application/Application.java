// Stand-in for the host IDE platform API (com.intellij.openapi.application.Application): unit-test mode and application services.
package com.intellij.openapi.application;

import com.intellij.openapi.extensions.PluginRegistry;

public class Application {
  /** Set by the test run only: the property alone does not do, the test framework must be on the class path, as it is not at a start. */
  public boolean isUnitTestMode() {
    if (!Boolean.getBoolean("idea.is.unit.test")) return false;
    try {
      Class.forName("org.junit.jupiter.api.Test", false, Application.class.getClassLoader());
      return true;
    }
    catch (ClassNotFoundException e) {
      return false;
    }
  }

  /** The plugin's services come from plugin.xml; the host's own package-of-folder service answers for itself. */
  public <T> T getService(Class<T> serviceClass) {
    if (serviceClass == com.intellij.psi.JavaDirectoryService.class) return serviceClass.cast(com.intellij.psi.JavaDirectoryService.getInstance());
    return PluginRegistry.service(this, "applicationService", serviceClass);
  }
}
