package com.intellij.scala.play.util

import com.intellij.lang.ASTNode
import com.intellij.notification.{NotificationGroup, NotificationGroupManager}
import com.intellij.openapi.module.{Module, ModuleManager}
import com.intellij.openapi.project.Project
import com.intellij.scala.play.projectTemplate.sbtintegr.Play2SbtIntUtil
import org.jetbrains.plugins.scala.project._

import java.nio.file.{Files, Path}

object Play2Util {
  /**
   * Play is installed when the project depends on a Play library.
   */
  def isInstalled(implicit project: Project): Boolean = Play2SbtIntUtil.hasPlayLibrary(project)

  /**
   * The group id of Play 2 artifacts, as in "com.typesafe.play:play_2.13".
   */
  val organizationName: String = "com.typesafe.play"

  def Play2GeneralNotificationGroup: NotificationGroup =
    NotificationGroupManager.getInstance.getNotificationGroup("Play2 General")

  private val PlayLibraryVersion = """.*:play_[^:]+:([^:]+).*""".r

  /** Play as sbt downloads it: the project's Play library. */
  def guessPlay2Home(project: Project): Option[String] =
    project.libraries.map(_.getName).find(Play2SbtIntUtil.isPlayLibName)

  /** A standalone Play distribution named by PLAY_HOME, when it holds its sbt launcher. */
  def guessPlay2StandaloneHome(module: Module): Option[String] =
    Option(System.getenv("PLAY_HOME")).filter(home => Files.exists(Path.of(home, "framework", "sbt", "sbt-launch.jar")))

  /** The module linked to the project's sbt build: the one whose content root is the project folder. */
  def findExternalLinkedModule(project: Project): Option[Module] =
    ModuleManager.getInstance(project).getModules.find(m => m.getContentRoot != null && m.getContentRoot.getPath == project.getBasePath)

  def getPlay2LinkedVersion(project: Project): Option[String] =
    guessPlay2Home(project).collect { case PlayLibraryVersion(version) => version }

  /** The siblings from first up to last (not included), to the end when last is null; next past them throws IllegalArgumentException. */
  class Play2NodeIterator(first: ASTNode, last: ASTNode) extends Iterator[ASTNode] {
    private var current = first

    override def hasNext: Boolean = current != null && current != last

    override def next(): ASTNode = {
      if (!hasNext) throw new IllegalArgumentException("No sibling left before " + last)
      val node = current
      current = current.getTreeNext
      node
    }
  }
}
