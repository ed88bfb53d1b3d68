/*
 * Tests the Play data services that run during sbt import: excluding generated source roots,
 * recording where the Play library jar is, and converting old Play module types when a project
 * opens. playProject opens a project whose plugins.sbt adds the Play plugin. service picks a
 * registered project data service by its class. importRoots builds a content entry from the
 * generated roots, runs the excluder and returns the resulting source and exclude folders as paths
 * relative to the project.
 */
package com.intellij.scala.play.projectTemplate.sbtintegr

import com.intellij.idea.Main
import com.intellij.openapi.externalSystem.model.project.{ContentRootData, ExternalSystemSourceType, LibraryData, LibraryPathType}
import com.intellij.openapi.externalSystem.model.{DataNode, ProjectKeys}
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider
import com.intellij.openapi.externalSystem.service.project.manage.ProjectDataService
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.scala.play.settings.Play2ProjectSettings
import com.intellij.scala.play.util.Play2SbtStructureSettings
import org.junit.jupiter.api.Assertions.{assertEquals, assertNull}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

class Play2ImportDataServicesTest {
  private def playProject(dir: Path): Project = {
    Files.createDirectories(dir.resolve("project"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    Main.openProject(dir)
  }

  /**
   * Returns the first registered service that is an instance of cls; the get fails if none is.
   */
  private def service[T](cls: Class[T]): T =
    PluginRegistry.extensions[ProjectDataService[_, _]]("com.intellij.externalProjectDataService").asScala.collectFirst {
      case s if cls.isInstance(s) => cls.cast(s)
    }.get

  /**
   * Listed in this order, the zip in importRoots gives the first four roots one child folder each,
   * and classes_managed gets none.
   */
  private val generated = Seq("target/scala-2.13/twirl", "target/scala-2.13/src_managed", "target/scala-2.13/routes", "app", "target/scala-2.13/classes_managed")

  /** A module whose source roots are the generated folders (the first two hold views and controllers, the last is not made yet), as the sbt import made them. */
  private def importRoots(dir: Path, excludeSetting: Boolean): (Seq[String], Seq[String]) = {
    val project = playProject(dir)
    Play2ProjectSettings.getInstance(project).EXCLUDE_SBT_TARGET = excludeSetting
    // twirl gets main/views/html, src_managed gets main/controllers, routes gets main/other, and
    // app gets controllers.
    for ((root, child) <- generated.zip(Seq("main/views/html", "main/controllers", "main/other", "controllers")))
      Files.createDirectories(dir.resolve(root).resolve(child))
    // Two more versioned target folders are created; scala-2.11 is excluded below beforehand, and
    // scala-2.10 is not.
    Files.createDirectories(dir.resolve("target/scala-2.11"))
    Files.createDirectories(dir.resolve("target/scala-2.10"))
    val module = project.getModuleList.get(0)
    val entry = ModuleRootManager.getInstance(module).getModifiableModel.addContentEntry(s"file://$dir")
    generated.foreach(root => entry.addSourceFolder(s"file://${dir.resolve(root)}", "source"))
    // This exclude exists before the import, so the results show whether the service keeps it.
    entry.addExcludeFolder(s"file://${dir.resolve("target/scala-2.11")}")
    val data = new ContentRootData(dir.toString)
    generated.foreach(root => data.storePath(ExternalSystemSourceType.SOURCE, dir.resolve(root).toString))
    service(classOf[Play2RootsExcluderDataService]).importData(java.util.List.of(new DataNode(ProjectKeys.CONTENT_ROOT, data, null)),
      null, project, new IdeModifiableModelsProvider(project))
    // Strips the project's file URL prefix, so each folder is shown as a relative path such as
    // "app".
    def names(urls: Seq[String]) = urls.map(_.stripPrefix(s"file://$dir/"))
    (names(entry.getSourceFolders.toSeq.map(_.getUrl)), names(entry.getExcludeFolders.toSeq.map(_.getUrl)))
  }

  @Test
  def generatedRootsHoldingViewsOrControllersBecomeExcluded(@TempDir dir: Path): Unit = {
    // With the setting on, twirl, src_managed, classes_managed and scala-2.10 are added to the
    // existing scala-2.11 exclude; routes and app stay source roots.
    assertEquals((Seq("target/scala-2.13/routes", "app"),
      Seq("target/scala-2.11", "target/scala-2.13/twirl", "target/scala-2.13/src_managed", "target/scala-2.13/classes_managed", "target/scala-2.10")),
      importRoots(dir, excludeSetting = true))
  }

  @Test
  def nothingIsExcludedWhenTheSettingIsOff(@TempDir dir: Path): Unit =
    // With the setting off, all five roots stay sources and the one existing exclude is unchanged.
    assertEquals((generated, Seq("target/scala-2.11")), importRoots(dir, excludeSetting = false))

  @Test
  def recordsTheFirstPlayLibraryJarAsTheDistributionPath(@TempDir dir: Path): Unit = {
    val project = playProject(dir)
    // Builds a library node with a binary jar and a sources jar under /repo, both named after the
    // given jar.
    def library(name: String, jar: String) = {
      val data = new LibraryData(name)
      data.addPath(LibraryPathType.SOURCE, s"/repo/$jar-sources.jar")
      data.addPath(LibraryPathType.BINARY, s"/repo/$jar.jar")
      new DataNode(ProjectKeys.LIBRARY, data, null)
    }
    def importLibraries(nodes: DataNode[LibraryData]*) =
      service(classOf[Play2RepositoryDataService]).importData(nodes.asJava, null, project, new IdeModifiableModelsProvider(project))
    // Reads the entry stored under the project's name, which is null until a Play library has been
    // imported.
    def recorded = Play2SbtStructureSettings.getInstance(project).getState.INFO.get(project.getName)

    // Neither library is com.typesafe.play:play, so nothing is recorded.
    importLibraries(library("com.typesafe.play:twirl-api_2.13:1.5.1", "twirl-api"), library("org.example:play_2.13:1.0", "other"))
    assertNull(recorded)
    // Two Play libraries come in this time; the binary jar of the first one is recorded, and
    // play-old is not.
    importLibraries(library("com.typesafe.play:twirl-api_2.13:1.5.1", "twirl-api"), library("com.typesafe.play:play_2.13:2.8.19", "play"),
      library("com.typesafe.play:play_2.13:2.8.18", "play-old"))
    assertEquals("/repo/play.jar", recorded.PLAY_DISTR_PATH)
  }

  @Test
  def oldPlayModulesBecomeJavaModulesWhenTheProjectOpens(@TempDir dir: Path): Unit = {
    def module(name: String, moduleType: String) =
      // Each module file holds only a module element whose type attribute is the given one.
      Files.writeString(dir.resolve(s"$name.iml"), s"""<?xml version="1.0" encoding="UTF-8"?><module type="$moduleType" version="4"/>""")
    module("web", "Play2SbtProjectBuilderId")
    module("build", "SBT_MODULE")
    Main.openProject(dir)
    // Reads the type attribute out of the module file after the project has opened.
    def moduleType(name: String) = """type="([^"]*)"""".r.findFirstMatchIn(Files.readString(dir.resolve(s"$name.iml"))).get.group(1)
    // The module with the old Play builder type becomes a Java module, and the sbt module keeps
    // its type.
    assertEquals(Seq("JAVA_MODULE", "SBT_MODULE"), Seq(moduleType("web"), moduleType("build")))
  }
}
