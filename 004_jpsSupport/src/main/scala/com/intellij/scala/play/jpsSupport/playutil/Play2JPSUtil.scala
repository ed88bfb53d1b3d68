package com.intellij.scala.play.jpsSupport.playutil

import org.jetbrains.jps.model.module.{JpsLibraryDependency, JpsModule}

import java.io.{File, FilenameFilter}
import scala.jdk.CollectionConverters._

/**
 * How the build process sees a Play module: its Play install, its conf folder and the folder sbt runs in.
 */
object Play2JPSUtil {
  val COMPILE_TEST_COMMAND = "test:compile"

  val DEFAULT_VM_OPTIONS: Seq[String] =
    Seq("-Xms512M", "-Xmx1024M", "-Xss1M", "-Dfile.encoding=UTF-8", "-Dsbt.log.noformat=true", "-Djline.terminal=none")

  /** Libraries of the Play framework as the sbt import names them, e.g. "sbt: com.typesafe.play:play_2.13:2.8.19:jar". */
  private val PlayLibrary = """(?:sbt: )?(?:com\.typesafe\.play|org\.playframework):play_[^:]+:([^:]+).*""".r

  sealed abstract class PlayInstallType {
    def defined(): Boolean = true
  }

  /** A Play distribution unpacked at `path` with its own launcher. */
  class StandaloneInstall(val path: String) extends PlayInstallType

  /** Play comes as a library that sbt downloads. */
  class SbtDownloadedInstall extends PlayInstallType

  object NoInstall extends PlayInstallType {
    override def defined(): Boolean = false
  }

  def smartGuessPlay2Home(m: JpsModule): PlayInstallType = {
    val libraries = m.getDependenciesList.getDependencies.asScala.collect {
      case d: JpsLibraryDependency => d.getLibrary.getName
    }
    if (libraries.exists(PlayLibrary.matches)) new SbtDownloadedInstall else NoInstall
  }

  def isConfInModule(m: JpsModule): Boolean = getCompilationUriForTheModule(m).isDefined

  def checkAll(modules: java.util.Collection[JpsModule]): Boolean =
    !modules.isEmpty && modules.asScala.forall(m => smartGuessPlay2Home(m).defined() && isConfInModule(m))

  /** The content root that holds conf: sbt runs there. */
  def getCompilationUriForTheModule(m: JpsModule): Option[String] =
    m.getContentRootsList.getUrls.asScala.find(url => new File(pathFromUrl(url), "conf").isDirectory)

  def pathFromUrl(url: String): String = url.stripPrefix("file://")

  def exactMatchFilter(name: String): FilenameFilter = (_: File, fileName: String) => fileName == name

  /** The version of a Play distribution: the version folder of its play library in the distribution's repository. */
  def getPlay2Version(playHome: String): String = {
    val versions = for {
      org <- Seq("com.typesafe.play", "play")
      lib <- Option(new File(playHome, s"repository/local/$org").listFiles()).toSeq.flatten if lib.getName.startsWith("play_")
      version <- Option(lib.listFiles()).toSeq.flatten if version.isDirectory
    } yield version.getName
    versions.headOption.getOrElse(new File(playHome).getName.stripPrefix("play-"))
  }
}
