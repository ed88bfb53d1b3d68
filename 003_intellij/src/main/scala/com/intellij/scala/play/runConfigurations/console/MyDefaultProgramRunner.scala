package com.intellij.scala
package play.runConfigurations.console

import com.intellij.execution.configurations.{RunProfileState, RunnerSettings}
import com.intellij.execution.runners.{ExecutionEnvironment, ProgramRunner}
import com.intellij.execution.ui.RunContentDescriptor

/**
 * A program runner that starts the configuration's state and leaves showing it to `doExecute`.
 */
abstract class MyDefaultProgramRunner extends ProgramRunner[RunnerSettings] {
  protected def doExecute(state: RunProfileState, env: ExecutionEnvironment): RunContentDescriptor

  override def execute(env: ExecutionEnvironment): Unit = {
    val state = env.getRunProfile.getState(env.getExecutor, env)
    if (state != null) doExecute(state, env)
  }
}
