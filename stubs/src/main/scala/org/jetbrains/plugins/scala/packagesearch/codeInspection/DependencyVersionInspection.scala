// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.packagesearch.codeInspection.DependencyVersionInspection): a dependency as an sbt build declares it.
package org.jetbrains.plugins.scala.packagesearch.codeInspection

object DependencyVersionInspection {
  sealed trait ArtifactIdSuffix

  object ArtifactIdSuffix {
    /** `%` */
    case object Empty extends ArtifactIdSuffix
    /** `%%` */
    case object ScalaVersion extends ArtifactIdSuffix
    /** `cross CrossVersion.full` */
    case object FullScalaVersion extends ArtifactIdSuffix
  }

  case class DependencyDescriptor(groupId: String, artifactId: String, version: Option[String], artifactIdSuffix: ArtifactIdSuffix)
}
