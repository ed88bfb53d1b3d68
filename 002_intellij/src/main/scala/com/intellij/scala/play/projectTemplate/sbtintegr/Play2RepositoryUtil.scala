/*
 * Lists released Play versions for a Scala version by downloading the Maven Central directory page
 * for the matching play_ artifact and reading its links. Socket failures come back as a Failure
 * and are rethrown to the caller. A page that parses but has no links ends as an empty sequence
 * instead. Parsing cuts the page down to its body and reads it as XML with external entities and
 * DTD loading off. It then takes the link texts inside the pre element with id "contents", keeps
 * only plain three-number versions whose first number is above zero, and sorts them ascending.
 */
package com.intellij.scala.play.projectTemplate.sbtintegr

import java.net.{NoRouteToHostException, SocketException}

import javax.xml.parsers.SAXParserFactory

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.scala.play.projectTemplate.sbtintegr.Play2SbtProjectBuilder.Play2Version
import org.jetbrains.plugins.scala.ScalaVersion
import org.jetbrains.plugins.scala.project.Version
import org.jetbrains.plugins.scala.util.HttpDownloadUtil

import scala.util.{Failure, Success, Try}
import scala.xml.{Elem, NodeSeq}

object Play2RepositoryUtil {

  def downloadPlay2VersionsLists(scalaVersion: ScalaVersion,
                                 canBeCanceled: Boolean,
                                 indicatorOpt: Option[ProgressIndicator]): Seq[Play2Version] = {
    val repoUrl: String = playMavenRepoUrl(scalaVersion)
    val urlContentOpt = downloadUrlContent(repoUrl, canBeCanceled, indicatorOpt)
    urlContentOpt match {
      // Network errors surface as exceptions, unlike a page without links, which yields an empty
      // list on the next branch.
      case Failure(exc) => throw exc
      case Success(urlContent) =>
        parseUrlContentToPlay2Versions(urlContent).getOrElse(Seq.empty)
    }
  }

  private def parseUrlContentToPlay2Versions(urlContent: String): Option[Seq[Play2Version]] = {
    for {
      linkTexts <- parseLinkValuesFromMavenRepoPage(urlContent)
    } yield {
      val versionTexts = linkTexts.filter(versionStr => isReleaseVersion(versionStr))
      val versions = versionTexts.map(v => Play2Version(new Version(v)))
      versions.sortBy(_.value)
    }
  }

  private def playMavenRepoUrl(scalaVersion: ScalaVersion): String =
    s"https://repo1.maven.org/maven2/com/typesafe/play/play_${scalaVersion.languageLevel.getVersion}/"

  private def downloadUrlContent(url: String, canBeCanceled: Boolean, indicatorOpt: Option[ProgressIndicator]): Try[String] =
    // Only these socket exceptions are turned into Failure; any other exception from the download
    // escapes directly.
    try {
      HttpDownloadUtil.downloadString(url, canBeCanceled, indicatorOpt)
    } catch {
      case s: SocketException => Failure(s)
      case n: NoRouteToHostException => Failure(n)
    }

  private def extractHtmlBody(content: String): String = {
    val BodyStart = "<body>"
    val BodyEnd = "</body>"
    val startBody = content.indexOf(BodyStart)
    val endBody = content.indexOf(BodyEnd)
    // If either tag is missing, the whole content is parsed. Otherwise the slice runs from the
    // start of "<body>" through the end of "</body>", dropping everything before and after.
    if (startBody != -1 && endBody != -1)
      content.substring(startBody, endBody + BodyEnd.length)
    else content
  }

  private def parseLinkValuesFromMavenRepoPage(html: String): Option[Seq[String]] = {
    val htmlBody = extractHtmlBody(html)

    // downloaded content is parsed without resolving external entities or DTDs
    val parserFactory = SAXParserFactory.newInstance()
    parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false)
    parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false)
    parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false)

    // Malformed markup makes loadString throw, and nothing in this object catches that.
    val htmlParsed: Elem = xml.XML.withSAXParser(parserFactory.newSAXParser()).loadString(htmlBody)
    val linksContainer: NodeSeq = (htmlParsed \ "main" \ "pre").filter(_.attribute("id").exists(_.text == "contents"))
    // For example, a link text "2.8.0/" becomes "2.8.0".
    val linkTexts = (linksContainer \ "a").map(_.text.stripSuffix("/")) //remove / from the end
    if (linkTexts.nonEmpty) Some(linkTexts) else None
  }

  private val VersionRegex = "(\\d+)\\.(\\d+)\\.(\\d+)".r

  private def isReleaseVersion(versionStr: String): Boolean = {
    val (epoch, major, minor) = versionStr match {
      // A Scala regex extractor must match the whole string, so "2.8.0" gives (2, 8, 0), while
      // "2.8.0-RC1" falls to the -1 case.
      case VersionRegex(e, ma, mi) => (e.toIntOption.getOrElse(-1), ma.toIntOption.getOrElse(-1), mi.toIntOption.getOrElse(-1))
      case _ => (-1, -1, -1)
    }
    // "2.8.0" passes; "0.9.1" fails because the first number must be above zero.
    epoch > 0 && major >= 0 && minor >= 0
  }
}
