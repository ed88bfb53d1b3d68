// Stand-in for the host IDE platform API (com.intellij.conversion.ConversionContext): the project being converted.
package com.intellij.conversion;

import java.nio.file.Path;
import java.util.Collection;

public interface ConversionContext {
  Collection<Path> getModulePaths();

  ModuleSettings getModuleSettings(Path moduleFile);
}
