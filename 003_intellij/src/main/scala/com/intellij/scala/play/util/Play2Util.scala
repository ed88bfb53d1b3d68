package com.intellij.scala.play.util

import com.intellij.notification.{NotificationGroup, NotificationGroupManager}
import com.intellij.openapi.project.Project
import com.intellij.scala.play.projectTemplate.sbtintegr.Play2SbtIntUtil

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
}
