/*
 * Shared helpers mixed into both Play 2 runners. One builds the process-stopping action and binds
 * it to Alt+D inside the run console. The other watches the process output and opens the
 * configured URL in a browser once the server reports that it has started. Both do nothing useful
 * when given a null descriptor.
 */
package com.intellij.scala.play.runConfigurations.console

import java.awt.event.{InputEvent, KeyEvent}

import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.process.{ProcessOutputTypes, ProcessEvent}
import com.intellij.execution.OutputListener
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.util.Key
import com.intellij.scala.play.runConfigurations.Play2RunConfiguration

trait Play2RunnerBase {
  def createAction(descriptor: RunContentDescriptor): AnAction = {
    if (descriptor == null) return null

    val action = new PressConsoleShortcutAction(descriptor)
    // The shortcut is registered on the descriptor's own component, so Alt+D fires only while
    // focus is inside that console.
    action.registerCustomShortcutSet(KeyEvent.VK_D,
      InputEvent.ALT_MASK, descriptor.getComponent)
    action
  }

  def createServerStartedListener(config: RunProfile, descriptor: RunContentDescriptor): Unit = {
    if (config.isInstanceOf[Play2RunConfiguration] &&
      config.asInstanceOf[Play2RunConfiguration].needShowInBrowser &&
      descriptor != null) {
      descriptor.getProcessHandler.addProcessListener(new OutputListener() {
        override def onTextAvailable(event: ProcessEvent, outputType: Key[_]): Unit = {
          // Only stdout text that begins with "(Server started" triggers the browser; stderr and
          // other lines are ignored, and every matching line opens the browser again.
          if (outputType != ProcessOutputTypes.STDOUT ||
            !event.getText.startsWith("(Server started")) return

          val url: String = config.asInstanceOf[Play2RunConfiguration].getUrlToOpen
          BrowserUtil.launchBrowser((if (url.startsWith("http://") || url.startsWith("https://")) "" else "http://") + url)
        }
      })
    }
  }
}
