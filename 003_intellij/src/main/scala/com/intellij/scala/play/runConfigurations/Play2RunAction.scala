/*
 * Editor action that starts a Play 2 application run configuration from a file. It is shown in
 * Play 2 templates and is enabled when the file's module has classes under the Scala API package
 * found by Play2RunConfiguration. Pressing it hands off to the inherited doRunAction, and the
 * protected overrides supply the configuration type, the setting name and the file check.
 */
package com.intellij.scala.play.runConfigurations

import com.intellij.execution.configurations.ConfigurationTypeUtil
import com.intellij.openapi.actionSystem.{ActionUpdateThread, AnAction, AnActionEvent}
import com.intellij.psi.PsiFile
import com.intellij.scala.play.Play2Bundle
import com.intellij.scala.play.icons.Play2Icons
import com.intellij.scala.play.util.Play2ActionUtil
import org.jetbrains.plugins.scala.console.actions.RunConsoleAction.RunActionBase

class Play2RunAction extends AnAction(Play2Bundle.message("run.play.2.app.action.text"),
  Play2Bundle.message("run.play.2.app.action.description"), null) with RunActionBase[Play2RunConfigurationType] {
  @inline
  private[this] def getModuleForFile(file: PsiFile) =
    com.intellij.openapi.roots.ProjectFileIndex.getInstance(file.getProject).getModuleForFile(file.getVirtualFile)
  
  private[this] def isEnabledForFile(file: PsiFile) = {
    // The action is enabled when the search finds at least one element.
    Play2RunConfiguration.getScalaApiPackage(getModuleForFile(file)).findAll.size() > 0
  }

  override def update(e: AnActionEvent): Unit = {
    Play2ActionUtil.enableInPlay2Template(e, Some(Play2Icons.PLAY2_ICON), isEnabledForFile)
  }

  /**
   * Declares that update runs on a background thread rather than the UI thread.
   */
  override def getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override def actionPerformed(e: AnActionEvent): Unit = doRunAction(e)

  override protected def getMyConfigurationType: Play2RunConfigurationType = {
    ConfigurationTypeUtil.findConfigurationType(classOf[Play2RunConfigurationType])
  }

  override protected def getNewSettingName: String = "Play"

  /**
   * A file passes if Play2ActionUtil accepts it or if its module has the Scala API package.
   */
  override protected def checkFile(file: PsiFile): Boolean = Play2ActionUtil.isEnabled(file) || isEnabledForFile(file)
}
