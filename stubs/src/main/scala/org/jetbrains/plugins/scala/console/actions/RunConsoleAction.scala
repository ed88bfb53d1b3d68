// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.console.actions.RunConsoleAction): an action that runs a
// configuration of its type for the file it is invoked on, with the registered runner.
package org.jetbrains.plugins.scala.console.actions

import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.runners.{ExecutionEnvironment, ProgramRunner}
import com.intellij.execution.{Executor, RunnerAndConfigurationSettings}
import com.intellij.openapi.actionSystem.{AnActionEvent, CommonDataKeys}
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.psi.PsiFile

import scala.jdk.CollectionConverters._

object RunConsoleAction {
  trait RunActionBase[T <: ConfigurationType] {
    protected def getMyConfigurationType: T

    protected def getNewSettingName: String

    protected def checkFile(file: PsiFile): Boolean

    def doRunAction(e: AnActionEvent): Unit = {
      val file = CommonDataKeys.PSI_FILE.getData(e.getDataContext)
      if (file == null || !checkFile(file)) return
      val configuration = getMyConfigurationType.getConfigurationFactories.head.createTemplateConfiguration(file.getProject)
      val executor = new Executor("Run")
      val runner = PluginRegistry.extensions[ProgramRunner[_]]("com.intellij.programRunner").asScala
        .find(_.canRun(executor.getId, configuration))
      runner.foreach(r => r.execute(new ExecutionEnvironment(executor, r, new RunnerAndConfigurationSettings(configuration), file.getProject)))
    }
  }
}
