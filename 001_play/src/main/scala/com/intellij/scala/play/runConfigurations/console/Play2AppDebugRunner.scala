/*
 * Runs Play 2 configurations under the debug executor by starting the server and then attaching
 * the debugger to it over a socket. It also adds the browser-opening listener and the Alt+D stop
 * shortcut shared through Play2RunnerBase. For a Play state, createContentDescriptor forces debug
 * mode before the state starts, so the process is launched ready for the debugger to connect.
 */
package com.intellij.scala.play.runConfigurations.console

import com.intellij.scala.play.runConfigurations.Play2RunConfiguration
import com.intellij.scala.play.runConfigurations.Play2RunConfiguration.Play2RunProfileState
import com.intellij.debugger.impl.GenericDebuggerRunner
import com.intellij.execution.configurations.{RemoteConnection, RunProfileState, RunProfile}
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.openapi.project.Project

class Play2AppDebugRunner extends GenericDebuggerRunner with Play2RunnerBase {
  override def canRun(executorId: String, profile: RunProfile): Boolean = {
    profile match {
      // Play2AppRunner accepts exactly the opposite executors, so each Play run is handled by only
      // one of the two runners.
      case _: Play2RunConfiguration => DefaultDebugExecutor.EXECUTOR_ID == executorId
      case _ => false
    }
  }

  override def createContentDescriptor(project: Project, state: RunProfileState, contentToReuse: RunContentDescriptor,
                                       env: ExecutionEnvironment): RunContentDescriptor = {
    val descriptor = state match {
      case state: Play2RunProfileState =>
        // This runner takes only debug runs, so the state is made a debug one before it starts.
        state.setDebug(true)
        if (state.isDebug) {
          attachVirtualMachine(project, state, contentToReuse, env, new RemoteConnection(true, "127.0.0.1",
            state.getConfiguration.getJpdaPort + "", false), true)
        }
        else {
          super.createContentDescriptor(project, state, contentToReuse, env)
        }
      case _ => super.createContentDescriptor(project, state, contentToReuse, env)
    }

    val config = env.getRunnerAndConfigurationSettings.getConfiguration
    // Both helpers tolerate a null descriptor: the listener is skipped, and createAction returns
    // null without registering a shortcut.
    createServerStartedListener(config, descriptor)
    createAction(descriptor)

    descriptor
  }
}
