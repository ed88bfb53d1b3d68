// Stand-in for the host IDE platform API (com.intellij.conversion.ProjectConverter).
package com.intellij.conversion;

public abstract class ProjectConverter {
  public boolean isConversionNeeded() {
    return false;
  }

  public ConversionProcessor<ModuleSettings> createModuleFileConverter() {
    return null;
  }
}
