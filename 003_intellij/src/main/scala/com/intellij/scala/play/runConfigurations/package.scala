/*
 * Treats an execution environment as debugging only when its executor ID equals "Debug".
 */
package com.intellij.scala.play

import com.intellij.execution.runners.ExecutionEnvironment

package object runConfigurations {
  def isDebug(env: ExecutionEnvironment): Boolean = isDebugExecutor(env.getExecutor.getId)

  def isDebugExecutor(executorId: String) = executorId == "Debug"
}
