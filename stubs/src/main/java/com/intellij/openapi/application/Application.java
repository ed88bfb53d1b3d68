// Stand-in for the host IDE platform API (com.intellij.openapi.application.Application): unit-test mode and application services.
package com.intellij.openapi.application;

import com.intellij.openapi.extensions.PluginRegistry;

public class Application {
  public boolean isUnitTestMode() {
    return Boolean.getBoolean("idea.is.unit.test");
  }

  public <T> T getService(Class<T> serviceClass) {
    return PluginRegistry.service(this, "applicationService", serviceClass);
  }
}
