// Stand-in for the host IDE platform API (com.intellij.execution.configurations.GeneralCommandLine): a command line to start a process.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeneralCommandLine {
  private final List<String> myCommand;
  private String myWorkDirectory;
  private final Map<String, String> myEnvironment = new LinkedHashMap<>();

  public GeneralCommandLine(List<String> command) {
    myCommand = command;
  }

  public GeneralCommandLine withWorkDirectory(String path) {
    myWorkDirectory = path;
    return this;
  }

  public GeneralCommandLine withEnvironment(Map<String, String> environment) {
    myEnvironment.putAll(environment);
    return this;
  }

  public List<String> getCommand() {
    return myCommand;
  }

  public String getWorkDirectory() {
    return myWorkDirectory;
  }

  public Map<String, String> getEnvironment() {
    return myEnvironment;
  }

  /**
   * Joins with spaces and no quoting, so an argument containing a space reads as two, whereas the
   * platform quotes such arguments.
   */
  public String getCommandLineString() {
    return String.join(" ", myCommand);
  }

  public Process createProcess() throws ExecutionException {
    ProcessBuilder builder = new ProcessBuilder(myCommand);
    if (myWorkDirectory != null) builder.directory(new File(myWorkDirectory));
    builder.environment().putAll(myEnvironment);
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException(e.getMessage());
    }
  }
}
