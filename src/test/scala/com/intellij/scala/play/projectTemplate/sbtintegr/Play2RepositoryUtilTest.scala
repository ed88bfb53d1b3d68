/*
 * Checks that the Play version list is built by parsing Maven Central directory listing pages.
 * listingPage writes such pages into a temporary folder laid out like a mirror, and the first test
 * points the idea.download.mirror property at that folder so download() reads the Play 2 and Play
 * 3 group pages from it. The second test sets no mirror and expects the download to throw a
 * SocketException.
 */
package com.intellij.scala.play.projectTemplate.sbtintegr

import com.intellij.scala.play.projectTemplate.sbtintegr.Play2SbtProjectBuilder.PlayVersion
import org.jetbrains.plugins.scala.ScalaVersion
import org.junit.jupiter.api.Assertions.{assertEquals, assertThrows}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.net.SocketException
import java.nio.file.{Files, Path}

class Play2RepositoryUtilTest {
  private def listingPage(dir: Path, group: String, names: String*): Unit = {
    // Each row copies the shape of a Central listing entry. The parent link "../" is put first, so
    // the expected result shows that it is skipped.
    val links = ("../" +: names).map(n => s"""<a href="$n" title="$n">$n</a>     2020-01-01 00:00   -""").mkString("\n")
    val page = dir.resolve(s"repo1.maven.org/maven2/$group/play_2.13/index.html")
    Files.createDirectories(page.getParent)
    Files.writeString(page,
      s"""<!DOCTYPE html>
         |<html><head><title>Central Repository: $group/play_2.13</title></head>
         |<body>
         |<header><h1>$group/play_2.13</h1></header><hr/>
         |<main><pre id="contents">
         |$links
         |</pre></main><hr/>
         |</body></html>""".stripMargin)
  }

  private def download() = Play2RepositoryUtil.downloadPlayVersionsLists(ScalaVersion.Latest.Scala_2_13, canBeCanceled = true, None)

  @Test
  def listsReleasedPlay2ThenPlay3VersionsFromTheRepositoryPages(@TempDir mirror: Path): Unit = {
    // The expected list below shows what the parse keeps and how it orders it. The pre-release,
    // 0.1.0, the two-part "2.9/" and the file maven-metadata.xml are dropped. Versions are sorted
    // numerically, so 2.8.2 comes before 2.8.19, and the Play 3 group comes after the Play 2
    // group.
    listingPage(mirror, "com/typesafe/play", "2.8.19/", "2.8.0-RC1/", "2.8.2/", "0.1.0/", "2.9/", "maven-metadata.xml")
    listingPage(mirror, "org/playframework", "3.0.1/", "3.0.0/")
    System.setProperty("idea.download.mirror", mirror.toString)
    // The property is cleared in finally, so later tests in the same JVM never see this mirror.
    try assertEquals(Seq("2.8.2", "2.8.19", "3.0.0", "3.0.1").map(PlayVersion(_)), download())
    finally System.clearProperty("idea.download.mirror")
  }

  @Test
  def failsWithoutNetworkSoTheWizardKeepsItsDefaults(): Unit =
    assertThrows(classOf[SocketException], () => download())
}
