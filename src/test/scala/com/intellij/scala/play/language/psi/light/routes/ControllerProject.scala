package com.intellij.scala.play.language.psi.light.routes

import com.intellij.idea.Main
import com.intellij.openapi.project.Project
import com.intellij.psi.impl.source.tree.FileElement
import com.intellij.psi.{FileViewProvider, PsiManager}
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition
import org.jetbrains.plugins.scala.lang.psi.impl.{ScalaFileImpl, ScalaPsiElementFactory, ScalaPsiManager}
import org.jetbrains.plugins.scala.project.ScalaFeatures

import java.nio.file.{Files, Path}

// Scala PSI built from text by the stand-in factory: the stand-in host does not parse Scala files.
object ControllerProject {
  /** A Play project with conf/routes and the controller app/controllers/Home.scala, whose class is known by name, as is Play's action type. */
  def open(dir: Path, routes: String, controller: String): (Project, ScTemplateDefinition) = {
    Seq("project", "conf", "app/controllers").foreach(d => Files.createDirectories(dir.resolve(d)))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    Files.writeString(dir.resolve("conf/application.conf"), "")
    Files.writeString(dir.resolve("conf/routes"), routes)
    Files.writeString(dir.resolve("app/controllers/Home.scala"), controller)
    val project = Main.openProject(dir)
    val vf = Main.file(project, "app/controllers/Home.scala")
    val tree = ScalaPsiElementFactory.createScalaFileFromText(controller, ScalaFeatures.default)(project).getNode.asInstanceOf[FileElement]
    val file = new ScalaFileImpl(new FileViewProvider(PsiManager.getInstance(project), vf, vf.getName, controller, ScalaLanguage.INSTANCE)) {
      override def getNode: FileElement = tree
    }
    tree.setPsi(file)
    val home = file.getClasses.head.asInstanceOf[ScTemplateDefinition]
    val manager = ScalaPsiManager.instance(project)
    manager.registerClass(home.qualifiedName, home)
    manager.registerClass("play.api.mvc.EssentialAction",
      ScalaPsiElementFactory.createScalaFileFromText("package play.api.mvc\nclass EssentialAction {\n}", ScalaFeatures.default)(project).getClasses.head)
    (project, home)
  }
}
