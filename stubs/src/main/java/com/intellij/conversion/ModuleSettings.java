// Stand-in for the host IDE platform API (com.intellij.conversion.ModuleSettings): a module file seen by a project conversion.
package com.intellij.conversion;

public interface ModuleSettings {
  String getModuleType();

  void setModuleType(String moduleType);
}
