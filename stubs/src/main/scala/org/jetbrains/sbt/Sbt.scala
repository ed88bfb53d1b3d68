// Stand-in for the host's sbt support API (org.jetbrains.sbt.Sbt): names of sbt's files.
package org.jetbrains.sbt

object Sbt {
  val BuildFile = "build.sbt"
}
