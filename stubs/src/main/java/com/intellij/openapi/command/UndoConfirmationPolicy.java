// Stand-in for the host IDE platform API (com.intellij.openapi.command.UndoConfirmationPolicy).
package com.intellij.openapi.command;

public enum UndoConfirmationPolicy {
  DEFAULT
}
