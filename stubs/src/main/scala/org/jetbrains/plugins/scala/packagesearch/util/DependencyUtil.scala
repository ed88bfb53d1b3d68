// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.packagesearch.util.DependencyUtil): artifact names of Scala libraries.
package org.jetbrains.plugins.scala.packagesearch.util

object DependencyUtil {
  /** The artifact with the Scala suffix: the binary version ("_2.13", "_3"), or the full one when asked; no version, no suffix. */
  def buildScalaArtifactIdString(artifactId: String, scalaVersion: String, fullVersion: Boolean): String =
    if (scalaVersion == null) artifactId
    else if (fullVersion) s"${artifactId}_$scalaVersion"
    else {
      val parts = scalaVersion.split('.')
      s"${artifactId}_${if (parts(0) == "3") "3" else parts.take(2).mkString(".")}"
    }
}
