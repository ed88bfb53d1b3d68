package com.intellij.scala.play.util

import com.intellij.openapi.project.Project
import com.intellij.scala.play.projectTemplate.sbtintegr.Play2SbtIntUtil

object Play2Util {
  /**
   * Play is installed when the project depends on a Play library.
   */
  def isInstalled(implicit project: Project): Boolean = Play2SbtIntUtil.hasPlayLibrary(project)
}
