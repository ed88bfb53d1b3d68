package com.intellij.scala.play.runConfigurations

import com.intellij.idea.Main
import com.intellij.openapi.actionSystem.{AnAction, AnActionEvent, CommonDataKeys, DataContext}
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.psi.{FileViewProvider, PsiFile, PsiManager}
import com.intellij.scala.play.language.psi.Play2ScalaFile
import org.junit.jupiter.api.Assertions.{assertFalse, assertTrue}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.jetbrains.plugins.scala.ScalaLanguage

import java.nio.file.{Files, Path}

class Play2RunActionTest {
  private def enabled(file: PsiFile): Boolean = {
    val entry = PluginRegistry.entries("actions.action").stream().filter(_.get("id") == "Play2RunAction").findFirst().get
    val action = PluginRegistry.instance(entry).asInstanceOf[AnAction]
    val event = new AnActionEvent(new DataContext {
      override def getData(dataId: String): AnyRef = if (dataId == CommonDataKeys.PSI_FILE.getName) file else null
    })
    action.update(event)
    event.getPresentation.isEnabledAndVisible
  }

  @Test
  def runActionIsOfferedInPlayFilesOnly(@TempDir dir: Path): Unit = {
    Files.createDirectories(dir.resolve("project"))
    Files.createDirectories(dir.resolve("conf"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    Files.writeString(dir.resolve("conf/routes"), "GET / a.b\n")
    val project = Main.openProject(dir)
    val manager = PsiManager.getInstance(project)
    val routes = Main.file(project, "conf/routes")
    val template = new Play2ScalaFile(new FileViewProvider(manager, routes, "index.scala.html", "", ScalaLanguage.INSTANCE))
    assertTrue(enabled(template))
    assertFalse(enabled(manager.findFile(routes)))
  }
}
