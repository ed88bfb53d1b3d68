/*
 * An action that destroys the process of the console it was built for, with its update step
 * declared to run on a background thread.
 */
package com.intellij.scala
package play.runConfigurations.console

import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.actionSystem.{AnAction, ActionUpdateThread, AnActionEvent}

class PressConsoleShortcutAction(val descriptor: RunContentDescriptor) extends AnAction {
  override def actionPerformed(e: AnActionEvent): Unit = descriptor.getProcessHandler.destroyProcess()

  override def getActionUpdateThread: ActionUpdateThread = ActionUpdateThread.BGT
}
