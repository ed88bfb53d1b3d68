// Stand-in for the host's sbt plugin API (org.jetbrains.sbt.SbtVersion).
package org.jetbrains.sbt

import org.jetbrains.plugins.scala.project.Version

final case class SbtVersion(value: Version)

object SbtVersion {
  def apply(value: String): SbtVersion = SbtVersion(Version(value))

  implicit val sbtVersionOrdering: Ordering[SbtVersion] = Ordering.by(_.value)
}
