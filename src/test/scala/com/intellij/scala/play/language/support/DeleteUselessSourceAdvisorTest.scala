/*
 * These tests check the startup advisor that offers to stop generated sources from being source
 * folders. The open helper builds a project whose content entry has app and the generated
 * src_managed/main folder as sources. It runs the advisor's startup activity with the unit-test
 * property cleared and returns the project, the entry and the notifications shown. The
 * notification's Delete action is then expected to change the entry's folders and turn off the
 * offer in the advisor's state.
 */
package com.intellij.scala.play.language.support

import com.intellij.idea.Main
import com.intellij.notification.{Notification, NotificationsManager}
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.openapi.roots.ModuleRootManager
import org.jetbrains.plugins.scala.startup.ProjectActivity
import org.junit.jupiter.api.Assertions.{assertEquals, assertFalse, assertTrue}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

class DeleteUselessSourceAdvisorTest {
  /** Opens a Play project whose source root target/scala-2.13/src_managed/main holds the given folders, as a real start (not in unit-test mode). */
  private def open(dir: Path, generated: String*) = {
    Files.createDirectories(dir.resolve("project"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    val main = dir.resolve("target/scala-2.13/src_managed/main")
    generated.foreach(name => Files.createDirectories(main.resolve(name)))
    val project = Main.openProject(dir)
    val module = project.getModuleList.get(0)
    // The content entry is added through a modifiable model, and the tests later read its source
    // and exclude folders.
    val entry = ModuleRootManager.getInstance(module).getModifiableModel.addContentEntry(s"file://$dir")
    Seq(dir.resolve("app"), main).foreach(root => entry.addSourceFolder(s"file://$root", "source"))
    // The property is cleared only while the startup activity runs; finally restores it to "true"
    // even if execute throws.
    System.clearProperty("idea.is.unit.test")
    try PluginRegistry.extensions[ProjectActivity]("com.intellij.postStartupActivity").asScala
      .collect { case s: DeleteUselessSourceAdvisor.Startup => s }.foreach(_.execute(project))
    finally System.setProperty("idea.is.unit.test", "true")
    (project, entry, NotificationsManager.getNotificationsManager.getNotificationsOfType(classOf[Notification], project).toSeq)
  }

  @Test
  def offersToExcludeTheTargetOfGeneratedViewsAndControllers(@TempDir dir: Path): Unit = {
    // The pattern Seq(notification) fails with a MatchError unless exactly one notification was
    // shown.
    val (project, entry, Seq(notification)) = open(dir, "views.html", "controllers.javascript")
    assertTrue(notification.getContent.contains(dir.resolve("target/scala-2.13/src_managed/main").toString), notification.getContent)
    notification.getActions.asScala.find(_.getTemplateText == "Delete").get.actionPerformed(null, notification)
    // After Delete only app remains a source folder, and the whole target folder is excluded.
    assertEquals(Seq(s"file://${dir.resolve("app")}"), entry.getSourceFolders.toSeq.map(_.getUrl))
    assertEquals(Seq(s"file://${dir.resolve("target")}"), entry.getExcludeFolders.toSeq.map(_.getUrl))
    assertFalse(DeleteUselessSourceAdvisor.getInstance(project).getState.SHOULD_OFFER_DELETE_SOURCES)
  }

  @Test
  def offersNothingWithoutBothViewsAndControllers(@TempDir dir: Path): Unit =
    // With routes instead of controllers.javascript next to views.html, no notification is shown.
    assertEquals(Seq.empty, open(dir, "views.html", "routes")._3)
}
