// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.ScalaVersion): a Scala version, as "2.13.16".
package org.jetbrains.plugins.scala

import org.jetbrains.plugins.scala.project.{ScalaLanguageLevel, Version}

final case class ScalaVersion(languageLevel: ScalaLanguageLevel, minorSuffix: String) extends Ordered[ScalaVersion] {
  def minor: String = s"${languageLevel.getVersion}.$minorSuffix"

  def isScala2: Boolean = languageLevel.getVersion.startsWith("2.")

  def withMinor(minor: Int): ScalaVersion = copy(minorSuffix = minor.toString)

  override def compare(that: ScalaVersion): Int = Version(minor).compare(Version(that.minor))
}

object ScalaVersion {
  object Latest {
    val Scala_2_12: ScalaVersion = ScalaVersion(ScalaLanguageLevel.Scala_2_12, "20")
    val Scala_2_13: ScalaVersion = ScalaVersion(ScalaLanguageLevel.Scala_2_13, "16")
  }

  def fromString(version: String): Option[ScalaVersion] =
    ScalaLanguageLevel.values.find(level => version.startsWith(level.getVersion + "."))
      .map(level => ScalaVersion(level, version.substring(level.getVersion.length + 1)))
}
