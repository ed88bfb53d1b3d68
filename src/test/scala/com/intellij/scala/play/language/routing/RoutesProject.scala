package com.intellij.scala.play.language.routing

import com.intellij.idea.Main
import com.intellij.psi.{PsiFile, PsiManager}

import java.nio.file.{Files, Path}

object RoutesProject {
  /** Opens a Play project folder holding conf/routes with the text; gives the routes PSI file. */
  def open(dir: Path, text: String): PsiFile = {
    Files.createDirectories(dir.resolve("project"))
    Files.createDirectories(dir.resolve("conf"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    Files.writeString(dir.resolve("conf/routes"), text)
    val project = Main.openProject(dir)
    PsiManager.getInstance(project).findFile(Main.file(project, "conf/routes"))
  }
}
