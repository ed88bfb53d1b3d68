// Stand-in for the host's sbt support API (org.jetbrains.sbt.project.data.SbtScalaSdkData): the Scala version the sbt import found for a module.
package org.jetbrains.sbt.project.data

import com.intellij.openapi.externalSystem.model.Key

case class SbtScalaSdkData(scalaVersion: String)

object SbtScalaSdkData {
  val Key: Key[SbtScalaSdkData] = new Key(classOf[SbtScalaSdkData].getName, 60)
}
