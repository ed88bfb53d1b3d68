// Stand-in for the host IDE platform API (com.intellij.execution.util.EnvFilesUtilKt): reads the variables of a configuration's .env files.
package com.intellij.execution.util;

import com.intellij.execution.configurations.EnvFilesOptions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class EnvFilesUtilKt {
  /** NAME=VALUE lines; blank lines and # comments are skipped; later files win. */
  public static Map<String, String> configureEnvsFromFiles(EnvFilesOptions options, boolean parse) {
    Map<String, String> result = new LinkedHashMap<>();
    for (String file : options.getEnvFilePaths()) {
      try {
        for (String line : Files.readAllLines(Path.of(file))) {
          String trimmed = line.trim();
          int eq = trimmed.indexOf('=');
          if (trimmed.isEmpty() || trimmed.startsWith("#") || eq <= 0) continue;
          result.put(trimmed.substring(0, eq).trim(), trimmed.substring(eq + 1).trim());
        }
      }
      catch (IOException e) {
        throw new IllegalStateException("Cannot read env file " + file, e);
      }
    }
    return result;
  }
}
