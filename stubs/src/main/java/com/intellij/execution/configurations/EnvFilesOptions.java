// Stand-in for the host IDE platform API (com.intellij.execution.configurations.EnvFilesOptions): a configuration's .env files.
package com.intellij.execution.configurations;

import java.util.List;

public interface EnvFilesOptions {
  List<String> getEnvFilePaths();

  void setEnvFilePaths(List<String> paths);
}
