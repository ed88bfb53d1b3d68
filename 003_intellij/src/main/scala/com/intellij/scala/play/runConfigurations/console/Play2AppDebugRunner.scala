/*
 * Runs Play 2 run configurations under the debug executor, attaching the debugger to the
 * application's JPDA port when the environment is in debug mode. After the content descriptor is
 * built, it attaches the shared browser-opening listener and the console stop shortcut from
 * Play2RunnerBase to it.
 */
package com.intellij.scala
package play.runConfigurations.console

import com.intellij.debugger.impl.{GenericDebuggerRunner, GenericDebuggerRunnerSettings}
import com.intellij.execution.configurations.{RemoteConnection, RunProfile, RunProfileState}
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.scala.play.runConfigurations.Play2RunConfiguration
import com.intellij.scala.play.runConfigurations.Play2RunConfiguration.Play2RunProfileState
import com.intellij.scala.play.runConfigurations.{isDebug, isDebugExecutor}

class Play2AppDebugRunner extends GenericDebuggerRunner with Play2RunnerBase[GenericDebuggerRunnerSettings] {

  override def canRun(executorId: String, profile: RunProfile): Boolean = {
    // Play2AppRunner makes the opposite executor check, so every Play 2 launch goes to exactly one
    // of the two runners.
    profile.isInstanceOf[Play2RunConfiguration] && isDebugExecutor(executorId)
  }

  override def getRunnerId() = "Play2AppDebugRunner"

  override def createContentDescriptor(state: RunProfileState,
                              env: ExecutionEnvironment): RunContentDescriptor = {
    val descriptor = state match {
      case play2State: Play2RunProfileState =>
        // Connects over a socket to localhost at the configured JPDA port, which is passed as its
        // decimal string, so port 9999 becomes "9999". Without debug mode, the default descriptor
        // is built.
        if (isDebug(env)) attachVirtualMachine(state, env,
          new RemoteConnection(true, "127.0.0.1",
            java.lang.Integer.toString(play2State.getConfiguration.play2JpdaPort), false), true)
        else super.createContentDescriptor(state, env)
      case _ => super.createContentDescriptor(state, env)
    }

    // Runs for every state type. The action returned here is not added to a toolbar, but
    // createAction has already registered its shortcut on the descriptor's component.
    createServerStartedListener(env.getRunnerAndConfigurationSettings.getConfiguration, descriptor)
    createAction(descriptor)
    descriptor
  }
}
