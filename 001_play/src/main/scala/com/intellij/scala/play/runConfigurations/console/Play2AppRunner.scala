/*
 * Runs Play 2 configurations under every executor except debug. It saves open documents, executes
 * the profile state and shows its console. It then adds the browser-opening listener and the stop
 * action from Play2RunnerBase. A null execution result ends the run with no descriptor, so neither
 * helper is reached.
 */
package com.intellij.scala.play.runConfigurations.console

import com.intellij.execution.configurations.{RunProfileState, RunProfile}
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.execution.runners.{ExecutionEnvironment, DefaultProgramRunner, RunContentBuilder}
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.scala.play.runConfigurations.Play2RunConfiguration

class Play2AppRunner extends DefaultProgramRunner with Play2RunnerBase {
  override def canRun(executorId: String, profile: RunProfile): Boolean = {
    profile match {
      case _: Play2RunConfiguration => DefaultDebugExecutor.EXECUTOR_ID != executorId
      case _ => false
    }
  }

  override def doExecute(project: Project, state: RunProfileState, 
                         contentToReuse: RunContentDescriptor, env: ExecutionEnvironment): RunContentDescriptor = {
    // Writes unsaved editor changes to disk before launch, so the started process reads the files
    // as they are shown in the editor.
    FileDocumentManager.getInstance.saveAllDocuments()
    val executionResult = state.execute(env.getExecutor, this)
    if (executionResult == null) return null

    val contentBuilder = new RunContentBuilder(this, executionResult, env)
    val descriptor = contentBuilder.showRunContent(contentToReuse)

    // Prefers the configuration from the runner settings and falls back to the environment's run
    // profile, giving null when neither exists. A null or non-Play value fails the isInstanceOf
    // check in createServerStartedListener, so no browser listener is added.
    val play2Config: RunProfile = Option(env)
      .flatMap((en: ExecutionEnvironment) => Option(en.getRunnerAndConfigurationSettings))
      .map(_.getConfiguration)
      .getOrElse(Option(env).flatMap((en: ExecutionEnvironment) => Option(en.getRunProfile)).getOrElse(null))
    createServerStartedListener(play2Config, descriptor)
    // The stop action goes on the console toolbar as well as getting its Alt+D binding.
    contentBuilder.addAction(createAction(descriptor))

    descriptor
  }

  def getRunnerId(): String = "Play2AppRunner"
}
