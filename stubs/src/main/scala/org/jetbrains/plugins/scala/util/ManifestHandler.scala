// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.util.ManifestHandler): the main class and class path of a jar's manifest.
package org.jetbrains.plugins.scala.util

import java.nio.file.Path
import java.util.jar.{Attributes, JarFile}
import scala.util.Using

class ManifestHandler private (attributes: Option[Attributes]) {
  def getMainClass: Option[String] = attributes.flatMap(a => Option(a.getValue(Attributes.Name.MAIN_CLASS)))

  def getClassPath: Option[Seq[String]] =
    attributes.flatMap(a => Option(a.getValue(Attributes.Name.CLASS_PATH))).map(_.split(' ').filter(_.nonEmpty).toSeq)
}

object ManifestHandler {
  def apply(jar: Path): ManifestHandler =
    new ManifestHandler(Using.resource(new JarFile(jar.toFile))(j => Option(j.getManifest).map(_.getMainAttributes)))
}
