// Stand-in for the host IDE platform API (com.intellij.execution.process.OSProcessHandler).
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

public class OSProcessHandler extends BaseOSProcessHandler {
  public OSProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    // Ignores the command line's charset, unlike the platform, so output is decoded with the
    // default charset.
    super(commandLine.createProcess(), commandLine.getCommandLineString(), null);
  }
}
