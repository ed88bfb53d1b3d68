/*
 * Runs Play 2 configurations under any executor other than debug. It saves open documents,
 * executes the state, shows its console, then attaches the browser-opening listener and adds the
 * stop action. A null execution result returns a null descriptor with no listener or action.
 */
package com.intellij.scala
package play.runConfigurations.console

import com.intellij.execution.configurations.{RunProfile, RunProfileState, RunnerSettings}
import com.intellij.execution.runners.{ExecutionEnvironment, RunContentBuilder}
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.scala.play.runConfigurations.Play2RunConfiguration
import com.intellij.scala.play.runConfigurations.isDebugExecutor

class Play2AppRunner extends MyDefaultProgramRunner with Play2RunnerBase[RunnerSettings] {
  override def doExecute(state: RunProfileState,
                         env: ExecutionEnvironment): RunContentDescriptor = {
    val documentManager = FileDocumentManager.getInstance
    // Flushes unsaved editor changes to disk before the process is started.
    documentManager.saveAllDocuments()
    val executionResult = state.execute(env.getExecutor, this)

    var result = null: RunContentDescriptor
    if (executionResult == null) return result

    val contentBuilder = new RunContentBuilder(executionResult, RunContentBuilder.fix(env, this))
    result = contentBuilder.showRunContent(env.getContentToReuse)

    // Takes the configuration from the run settings and falls back to the run profile. Each null
    // step becomes None, so the result may be null, which createServerStartedListener ignores like
    // any other non-Play2 value.
    val play2Config = Option(env).flatMap(e => Option(e.getRunnerAndConfigurationSettings)).
      map(_.getConfiguration).getOrElse(Option(env).flatMap(e => Option(e.getRunProfile)).orNull)
    createServerStartedListener(play2Config, result)
    // Unlike the debug runner, this runner also puts the action into the content builder's
    // toolbar.
    contentBuilder.addAction(createAction(result))
    result
  }

  override def canRun(executorId: String, profile: RunProfile): Boolean = {
    profile.isInstanceOf[Play2RunConfiguration] && !isDebugExecutor(executorId)
  }

  override def getRunnerId() = "Play2AppRunner"
}
