/*
 * Checks when two plugin actions are enabled. enabled finds the action registered under an id and
 * calls update with an event whose data context offers only the PSI file, then reads the
 * presentation. open builds a project folder, writes the Play sbt plugin line only when play is
 * true, writes the given files and returns their PSI files in the order the names were given.
 */
package com.intellij.scala.play.runConfigurations

import com.intellij.idea.Main
import com.intellij.openapi.actionSystem.{AnAction, AnActionEvent, CommonDataKeys, DataContext}
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.psi.{FileViewProvider, PsiFile, PsiManager}
import org.jetbrains.plugins.scala.ScalaLanguage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}

class Play2RunActionTest {
  private def enabled(actionId: String, file: PsiFile): Boolean = {
    // get on the empty Optional throws if no action is registered under this id, so a misspelt id
    // fails the test instead of reading as disabled.
    val entry = PluginRegistry.entries("actions.action").stream().filter(_.get("id") == actionId).findFirst().get
    val action = PluginRegistry.instance(entry).asInstanceOf[AnAction]
    val event = new AnActionEvent(new DataContext {
      // Only the PSI file is answered and every other key gives null, so update has nothing else
      // to decide on.
      override def getData(dataId: String): AnyRef = if (dataId == CommonDataKeys.PSI_FILE.getName) file else null
    })
    action.update(event)
    event.getPresentation.isEnabledAndVisible
  }

  private def open(dir: Path, play: Boolean, files: String*) = {
    Files.createDirectories(dir.resolve("project"))
    // This plugins.sbt line is what sets the Play project apart; the plain project gets only an
    // empty project folder.
    if (play) Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    files.foreach { name =>
      Files.createDirectories(dir.resolve(name).getParent)
      // Files ending in .html get a template with one Int parameter; any other file gets a single
      // routes line.
      Files.writeString(dir.resolve(name), if (name.endsWith(".html")) "@(a: Int)\n<p>@a</p>" else "GET / a.b\n")
    }
    val project = Main.openProject(dir)
    // the stand-in host gives a Scala file PSI only when made by hand
    files.map(name => if (name.endsWith(".scala")) new FileViewProvider(PsiManager.getInstance(project), Main.file(project, name), name, "object A", ScalaLanguage.INSTANCE)
      .getPsi(ScalaLanguage.INSTANCE) else PsiManager.getInstance(project).findFile(Main.file(project, name)))
  }

  @Test
  def runActionIsOfferedInPlayFilesOnly(@TempDir dir: Path): Unit = {
    // The one-element Seq pattern throws a MatchError if open returns a different number of files.
    val Seq(template) = open(dir.resolve("play"), play = true, "app/views/index.scala.html")
    val Seq(plain) = open(dir.resolve("plain"), play = false, "app/A.scala")
    assertEquals((true, false), (enabled("Play2RunAction", template), enabled("Play2RunAction", plain)))
  }

  @Test
  def typeInfoIsShownInATemplateAndItsScalaViewButNotInRoutes(@TempDir dir: Path): Unit = {
    val Seq(template, routes) = open(dir, play = true, "app/views/index.scala.html", "conf/routes")
    // The template's view provider also holds a Scala PSI, and the action is expected to be
    // enabled in it as well.
    val scalaView = template.getViewProvider.getPsi(ScalaLanguage.INSTANCE)
    assertEquals(List(true, true, false), List(template, scalaView, routes).map(enabled("Play2.ShowTypeInfoInTemplate", _)))
  }
}
