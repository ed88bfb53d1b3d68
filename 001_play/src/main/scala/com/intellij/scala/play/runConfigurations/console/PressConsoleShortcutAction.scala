/*
 * Console action that stops the run behind the given descriptor by destroying its process handler
 * when it is performed.
 */
package com.intellij.scala.play.runConfigurations.console

import com.intellij.openapi.actionSystem.{AnActionEvent, AnAction}
import com.intellij.execution.ui.RunContentDescriptor

class PressConsoleShortcutAction(val descriptor: RunContentDescriptor) extends AnAction {
  def actionPerformed(e: AnActionEvent) {
    descriptor.getProcessHandler.destroyProcess()
  }
}
