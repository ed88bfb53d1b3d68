// Stand-in for the host IDE platform API (com.intellij.execution.Executor): the way a configuration is started, by its id (Run, Debug).
package com.intellij.execution;

public class Executor {
  private final String myId;

  public Executor(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }
}
