package com.intellij.scala.play.language.psi.light.routes

import com.intellij.idea.Main
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiManager
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition
import org.jetbrains.plugins.scala.lang.psi.impl.{ScalaPsiElementFactory, ScalaPsiManager}
import org.jetbrains.plugins.scala.project.ScalaFeatures

import java.nio.file.{Files, Path}

// The host reads the controller from its file when the project opens; Play's action type is a library class, made from text.
object ControllerProject {
  /** A Play project with conf/routes and the controller app/controllers/Home.scala, whose class is known by name, as is Play's action type. */
  def open(dir: Path, routes: String, controller: String): (Project, ScTemplateDefinition) = {
    Seq("project", "conf", "app/controllers").foreach(d => Files.createDirectories(dir.resolve(d)))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    Files.writeString(dir.resolve("conf/application.conf"), "")
    Files.writeString(dir.resolve("conf/routes"), routes)
    Files.writeString(dir.resolve("app/controllers/Home.scala"), controller)
    val project = Main.openProject(dir)
    val home = PsiManager.getInstance(project).findFile(Main.file(project, "app/controllers/Home.scala")).asInstanceOf[ScalaFile].getClasses.head
    ScalaPsiManager.instance(project).registerClass("play.api.mvc.EssentialAction",
      ScalaPsiElementFactory.createScalaFileFromText("package play.api.mvc\nclass EssentialAction {\n}", ScalaFeatures.default)(project).getClasses.head)
    (project, home.asInstanceOf[ScTemplateDefinition])
  }
}
