/*
 * Lists released Play versions for a Scala version by fetching the Maven Central directory pages
 * for the Play 2 and Play 3 group ids in parallel. Each page's HTML body is parsed for link names,
 * and only plain x.y.z versions with a nonzero first number are kept. Each page's list is sorted
 * on its own, and the two are then joined.
 */
package com.intellij.scala.play.projectTemplate.sbtintegr

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.scala.play.projectTemplate.sbtintegr.Play2SbtProjectBuilder.PlayVersion
import org.jetbrains.plugins.scala.ScalaVersion
import org.jetbrains.plugins.scala.project.Version
import org.jetbrains.plugins.scala.util.HttpDownloadUtil

import java.net.{NoRouteToHostException, SocketException}
import javax.xml.parsers.SAXParserFactory
import scala.concurrent.duration.DurationInt
import scala.concurrent.{Await, ExecutionContext, Future}
import scala.util.matching.Regex
import scala.util.{Failure, Success, Try}
import scala.xml.Node

object Play2RepositoryUtil {

  def downloadPlayVersionsLists(
    scalaVersion: ScalaVersion,
    canBeCanceled: Boolean,
    indicatorOpt: Option[ProgressIndicator]
  ): Seq[PlayVersion] = {
    implicit val ec: ExecutionContext = ExecutionContext.global
    val urls = List(play2MavenRepoUrl(scalaVersion), play3MavenRepoUrl(scalaVersion))
    val futures = urls.map(url => Future {
      downloadPlayVersions(url, canBeCanceled, indicatorOpt)
    })
    val aggregated = Future.sequence(futures)
    // Blocks the caller. If either download throws, or both do not finish within 10 seconds,
    // Await.result rethrows that failure or a TimeoutException, so no partial list is returned.
    val results = Await.result(aggregated, 10.seconds)
    // Play 2 versions come before Play 3 ones, because Future.sequence keeps the order of the
    // list.
    results.flatten
  }

  private def downloadPlayVersions(
    url: String,
    canBeCanceled: Boolean,
    indicatorOpt: Option[ProgressIndicator]
  ): Seq[PlayVersion] = {
    downloadUrlContent(url, canBeCanceled, indicatorOpt) match {
      case Failure(exc) => throw exc
      case Success(s) =>
        // A page with no matching links yields an empty list rather than an error.
        parseUrlContentToPlay2Versions(s).getOrElse(Seq.empty)
    }
  }

  private def parseUrlContentToPlay2Versions(urlContent: String): Option[Seq[PlayVersion]] =
    parseLinkValuesFromMavenRepoPage(urlContent)
      .map(linkTexts => {
        val versionTexts = linkTexts.filter(isReleaseVersion)
        val versions = versionTexts.map(v => PlayVersion(Version(v)))
        versions.sortBy(_.value)
      })

  private def play3MavenRepoUrl(scalaVersion: ScalaVersion): String =
    s"https://repo1.maven.org/maven2/org/playframework/play_${scalaVersion.languageLevel.getVersion}/"

  private def play2MavenRepoUrl(scalaVersion: ScalaVersion): String =
    s"https://repo1.maven.org/maven2/com/typesafe/play/play_${scalaVersion.languageLevel.getVersion}/"

  private def downloadUrlContent(
    url: String,
    canBeCanceled: Boolean,
    indicatorOpt: Option[ProgressIndicator]
  ): Try[String] =
    try {
      HttpDownloadUtil.downloadString(url, canBeCanceled, indicatorOpt)
    } catch {
      // Only socket-level errors are turned into a Failure; other exceptions from the download
      // escape directly.
      case ex@(_: SocketException | _: NoRouteToHostException) =>
        Failure(ex)
    }

  private def extractHtmlBody(content: String): String = {
    val BodyStart = "<body>"
    val BodyEnd = "</body>"
    val startBody = content.indexOf(BodyStart)
    val endBody = content.indexOf(BodyEnd)
    // For example, "<html><head>..</head><body>x</body></html>" becomes "<body>x</body>", so only
    // the body reaches the XML parser. The whole text is used if either tag is missing.
    if (startBody != -1 && endBody != -1) {
      content.substring(startBody, endBody + BodyEnd.length)
    } else {
      content
    }
  }

  private def parseLinkValuesFromMavenRepoPage(html: String): Option[Seq[String]] = {
    val htmlBody = extractHtmlBody(html)
    // downloaded content must not resolve external entities
    val parserFactory = SAXParserFactory.newInstance()
    parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
    parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    val htmlParsed: Node = xml.XML.withSAXParser(parserFactory.newSAXParser()).loadString(htmlBody)
    // Links are expected under main/pre with id "contents"; any other layout yields None.
    val linksContainer = (htmlParsed \ "main" \ "pre")
      .filter(_.attribute("id").exists(_.text == "contents"))
    val linkTexts = (linksContainer \ "a")
      .map(_.text.stripSuffix("/"))
    if (linkTexts.nonEmpty)
      Some(linkTexts)
    else
      None
  }

  private val VersionRegex: Regex = raw"(\d+)\.(\d+)\.(\d+)".r

  /**
   * The regex must match the whole string, so "2.8.0-RC1" and "2.8" are rejected. "0.1.0" also
   * fails because the first number must be above zero, while "3.0.5" gives (3, 0, 5) and passes.
   */
  private def isReleaseVersion(versionStr: String): Boolean = {
    val (epoch, major, minor) = versionStr match {
      case VersionRegex(e, ma, mi) => (
        e.toIntOption.getOrElse(-1),
        ma.toIntOption.getOrElse(-1),
        mi.toIntOption.getOrElse(-1)
      )
      case _ => (-1, -1, -1)
    }
    epoch > 0 && major >= 0 && minor >= 0
  }
}
