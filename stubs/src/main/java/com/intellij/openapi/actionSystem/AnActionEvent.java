// Stand-in for the host IDE platform API (com.intellij.openapi.actionSystem.AnActionEvent).
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
}
