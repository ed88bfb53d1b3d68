// Stand-in for the host IDE platform API (com.intellij.openapi.actionSystem.ActionUpdateThread).
package com.intellij.openapi.actionSystem;

public enum ActionUpdateThread {
  EDT, BGT
}
