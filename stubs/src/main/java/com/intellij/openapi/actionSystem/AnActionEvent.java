// Stand-in for the host IDE platform API (com.intellij.openapi.actionSystem.AnActionEvent): the context of a user action.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
}
