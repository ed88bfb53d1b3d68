// Stand-in for the host's sbt support API (org.jetbrains.sbt.project.data.SbtModuleData): the sbt project id the sbt import found for a module.
package org.jetbrains.sbt.project.data

import com.intellij.openapi.externalSystem.model.Key

case class SbtModuleData(id: String)

object SbtModuleData {
  val Key: Key[SbtModuleData] = new Key(classOf[SbtModuleData].getName, 50)
}
