// Stand-in for the host IDE platform API (com.intellij.openapi.options.ConfigurationException): a settings value that cannot be applied.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
  public ConfigurationException(String message, String title) {
    super(message);
  }
}
