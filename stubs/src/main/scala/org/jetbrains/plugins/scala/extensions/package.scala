// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.extensions): extension methods on platform and JDK types.
package org.jetbrains.plugins.scala

import java.nio.file.Path

package object extensions {
  implicit class PathExt(private val path: Path) extends AnyVal {
    def toCanonicalPath: Path = path.toFile.getCanonicalFile.toPath
  }
}
