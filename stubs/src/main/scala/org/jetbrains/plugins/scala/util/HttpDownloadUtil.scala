// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.util.HttpDownloadUtil): this host has no network; pages come from the
// folder named by the system property idea.download.mirror ("https://host/path/" is read from MIRROR/host/path/index.html), else a download fails.
package org.jetbrains.plugins.scala.util

import com.intellij.openapi.progress.ProgressIndicator

import java.net.{SocketException, URI}
import java.nio.file.{Files, Path}
import scala.util.{Failure, Try}

object HttpDownloadUtil {
  def downloadString(url: String, canBeCanceled: Boolean, indicatorOpt: Option[ProgressIndicator]): Try[String] =
    Option(System.getProperty("idea.download.mirror")) match {
      case None => Failure(new SocketException(s"No network: $url"))
      case Some(mirror) =>
        val uri = URI.create(url)
        val path = uri.getPath.stripPrefix("/")
        Try(Files.readString(Path.of(mirror, uri.getHost).resolve(if (path.isEmpty || path.endsWith("/")) path + "index.html" else path)))
    }
}
