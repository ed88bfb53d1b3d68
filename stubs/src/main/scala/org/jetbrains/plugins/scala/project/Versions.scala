// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.project.Versions): the host's known Scala and sbt versions. This host is offline, so the downloaded lists are empty.
package org.jetbrains.plugins.scala.project

import com.intellij.openapi.progress.ProgressIndicator

object Versions {
  object SBT {
    val LatestSbtVersion: Version = Version("1.10.7")
  }

  val scala2HardcodedVersions: Seq[String] = Seq("2.12.20", "2.13.16")
  val sbt1HardcodedVersions: Seq[String] = Seq("1.9.9", "1.10.7")

  def loadScala2Versions(canBeCanceled: Boolean, indicator: Option[ProgressIndicator]): Seq[Version] = Seq.empty

  def loadSbt1Versions(canBeCanceled: Boolean, indicator: Option[ProgressIndicator]): Seq[Version] = Seq.empty
}
