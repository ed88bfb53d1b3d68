// Stand-in for the host IDE platform API (com.intellij.openapi.command.CommandProcessor): runs a change as one undoable command.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class CommandProcessor {
  private static final CommandProcessor INSTANCE = new CommandProcessor();

  public static CommandProcessor getInstance() {
    return INSTANCE;
  }

  /** The stand-in host keeps no undo history, so the command just runs. */
  public void executeCommand(Project project, Runnable command, String name, Object groupId, UndoConfirmationPolicy policy) {
    command.run();
  }
}
