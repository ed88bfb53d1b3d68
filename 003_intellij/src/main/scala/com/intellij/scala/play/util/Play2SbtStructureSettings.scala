package com.intellij.scala.play.util

import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project

/**
 * Where the sbt projects of a Play build live. Project service.
 */
class Play2SbtStructureSettings(project: Project) {
  /** The URI of the sbt project named so: the content root of the module of that name, else null. */
  def getProjectUri(projectName: String): String =
    Option(ModuleManager.getInstance(project).findModuleByName(projectName)).flatMap(m => Option(m.getContentRoot))
      .map(_.toNioPath.toUri.getPath).orNull
}

object Play2SbtStructureSettings {
  def getInstance(project: Project): Play2SbtStructureSettings = project.getService(classOf[Play2SbtStructureSettings])
}
