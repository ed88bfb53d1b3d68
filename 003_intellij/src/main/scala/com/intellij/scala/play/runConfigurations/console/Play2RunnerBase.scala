/*
 * Gives both Play 2 runners two helpers for a freshly built console descriptor. One creates the
 * stop-process action with a platform-specific shortcut; the other opens the configured URL in a
 * browser when the process prints that the server has started. Both do nothing on a null
 * descriptor.
 */
package com.intellij.scala
package play.runConfigurations.console

import java.awt.event.{InputEvent, KeyEvent}

import com.intellij.execution.OutputListener
import com.intellij.execution.configurations.{RunProfile, RunnerSettings}
import com.intellij.execution.process.{ProcessOutputTypes, ProcessEvent}
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.client.ClientSystemInfo
import com.intellij.openapi.util.Key

trait Play2RunnerBase[Settings <: RunnerSettings] {
  def createAction(descriptor: RunContentDescriptor): AnAction = {
    if (descriptor == null) return null
    val action: AnAction = new PressConsoleShortcutAction(descriptor)
    // Meta+P on macOS and Alt+D elsewhere, registered on the descriptor's component so that it
    // acts within that console.
    if (ClientSystemInfo.isMac)
      action.registerCustomShortcutSet(KeyEvent.VK_P, InputEvent.META_MASK, descriptor.getComponent)
    else
      action.registerCustomShortcutSet(KeyEvent.VK_D, InputEvent.ALT_MASK, descriptor.getComponent)
    action
  }

  def createServerStartedListener(config: RunProfile, descriptor: RunContentDescriptor) {
    import com.intellij.scala.play.runConfigurations._

    config match {
      case play2Config: Play2RunConfiguration =>
        if (play2Config.play2NeedOpenInBrowser && descriptor != null) {
          descriptor.getProcessHandler.addProcessListener(new OutputListener() {
            override def onTextAvailable(event: ProcessEvent, outputType: Key[_]) {
              if (outputType == ProcessOutputTypes.STDOUT) {
                // Each stdout chunk is trimmed and loses one leading parenthesis, so "(Server
                // started ...)" also matches. Every matching chunk opens the browser again.
                val eventText: String = event.getText.trim.stripPrefix("(")
                if (eventText.startsWith("Server started")) {
                  BrowserUtil.browse(play2Config.getPlay2OpenUrl)
                }
              }
            }
          })
        }
      case _ =>
    }
  }
}
