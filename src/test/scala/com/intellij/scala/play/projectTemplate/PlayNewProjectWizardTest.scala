/*
 * Tests the Play new-project wizard: the files it writes and their contents for the chosen name
 * and versions, the warning about old Play versions and the JDK, the run configuration it selects,
 * and the scala-xml line that plugins.sbt gets only from sbt 1.7.3. newProject runs the registered
 * builder's step the way the dialog does, calling setupUI before it sets the choices and
 * setupProject after. The files helper lists every regular file as a path relative to the project,
 * using forward slashes.
 */
package com.intellij.scala.play.projectTemplate

import com.intellij.execution.RunManagerEx
import com.intellij.idea.Main
import com.intellij.ide.util.projectWizard.{ModuleBuilder, WizardContext}
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.scala.play.projectTemplate.sbtintegr.Play2SbtProjectBuilder.{Play2PrimaryLanguage, PlayVersion}
import com.intellij.scala.play.runConfigurations.Play2RunConfiguration
import com.intellij.ui.dsl.builder.Panel
import org.jetbrains.plugins.scala.ScalaVersion
import org.jetbrains.sbt.SbtVersion
import org.junit.jupiter.api.Assertions.{assertEquals, assertFalse, assertTrue}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

class PlayNewProjectWizardTest {
  /** The registered builder's steps as the new-project dialog runs them, with the given choices. */
  private def newProject(dir: Path, sbt: String): Path = {
    val project = Main.openProject(dir)
    // The get fails if no PlayModuleBuilder is registered.
    val builder = PluginRegistry.extensions[ModuleBuilder]("com.intellij.moduleBuilder").asScala.collectFirst { case b: PlayModuleBuilder => b }.get
    val step = builder.getWizard.createStep(new WizardContext(dir))
    // setupUI has to run first, because the choices are set on the step's data afterwards.
    step.setupUI(new Panel)
    val data = PlayNewProjectWizardStepData.playData(step)
    data.setLanguage(Play2PrimaryLanguage.Java)
    data.setScalaVersion(ScalaVersion.fromString("2.12.18").get)
    data.setSbtVersion(SbtVersion(sbt))
    data.setPlayVersion(PlayVersion("2.8.19"))
    // setupProject writes the seed files into dir using the choices set above.
    step.setupProject(project)
    dir
  }

  /**
   * Backslashes are turned into "/" so the expected paths also match on Windows.
   */
  private def files(dir: Path) = Files.walk(dir).iterator.asScala.filter(Files.isRegularFile(_)).map(dir.relativize(_).toString.replace('\\', '/')).toSet

  @Test
  def writesTheSeedWithTheChosenNameAndVersions(@TempDir tmp: Path): Unit = {
    // The project folder is named shop, and the assertions below expect that name in build.sbt.
    val dir = newProject(Files.createDirectories(tmp.resolve("shop")), "1.7.3")
    assertEquals(Set(".idea/workspace.xml", "build.sbt", "project/build.properties", "project/plugins.sbt", "conf/routes", "conf/application.conf",
      "app/controllers/HomeController.java", "app/views/index.scala.html"), files(dir))
    val build = Files.readString(dir.resolve("build.sbt"))
    assertTrue(build.contains("name := \"shop\"") && build.contains("scalaVersion := \"2.12.18\"") && build.contains("PlayJava"), build)
    assertEquals("sbt.version=1.7.3", Files.readString(dir.resolve("project/build.properties")).trim)
    // With sbt 1.7.3 the plugins file gains the scala-xml version scheme line after the Play
    // plugin.
    assertEquals(
      """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")
        |
        |ThisBuild / libraryDependencySchemes += "org.scala-lang.modules" %% "scala-xml" % VersionScheme.Always
        |""".stripMargin, Files.readString(dir.resolve("project/plugins.sbt")))
    // Every written file has had the %%PROJECT_NAME%% placeholder replaced.
    assertFalse(files(dir).exists(f => Files.readString(dir.resolve(f)).contains("%%PROJECT_NAME%%")))
  }

  @Test
  def warnsOfPlayBefore29OnThisJdkAndLeavesTheNewPlay2RunConfigurationSelected(@TempDir dir: Path): Unit = {
    val project = Main.openProject(dir)
    val builder = PluginRegistry.extensions[ModuleBuilder]("com.intellij.moduleBuilder").asScala.collectFirst { case b: PlayModuleBuilder => b }.get
    val step = builder.getWizard.createStep(new WizardContext(dir))
    val panel = new Panel
    step.setupUI(panel)
    // All cells of all rows are validated once; reported is a def, so each use reads what the
    // cells hold at that moment, after a version change.
    val cells = panel.getRows.asScala.flatMap(_.getCells.asScala)
    cells.foreach(_.validate())
    def reported = cells.flatMap(_.getReported.asScala).map(info => (info.message, info.warning))
    PlayNewProjectWizardStepData.playData(step).setPlayVersion(PlayVersion("2.8.19"))
    // Play 2.8.19 produces a single message flagged as a warning, and 2.9.0 clears it.
    assertEquals(Seq(("Play versions before 2.9 run on JDK 8 to 11 only", true)), reported)
    PlayNewProjectWizardStepData.playData(step).setPlayVersion(PlayVersion("2.9.0"))
    assertEquals(Seq(), reported)
    step.setupProject(project)
    // Reopening the project reads back the run configuration that setupProject left selected.
    val selected = RunManagerEx.getInstanceEx(Main.openProject(dir)).getSelectedConfiguration
    assertEquals("Play2Run", selected.getName)
    assertTrue(selected.getConfiguration.isInstanceOf[Play2RunConfiguration])
    // with no JDK chosen there is nothing to check
    val sdk = classOf[PlayNewProjectWizardStep].getDeclaredField("sdkProperty")
    sdk.setAccessible(true)
    sdk.get(PlayNewProjectWizardStepData.playData(step)).asInstanceOf[GraphProperty[Sdk]].set(null)
    // With the JDK cleared, choosing 2.8.19 again gives no warning.
    PlayNewProjectWizardStepData.playData(step).setPlayVersion(PlayVersion("2.8.19"))
    assertEquals(Seq(), reported)
  }

  @Test
  def addsNoScalaXmlLineBeforeSbt173(@TempDir tmp: Path): Unit = {
    val dir = newProject(tmp, "1.7.2")
    // With sbt 1.7.2 the plugins file holds the Play plugin line alone.
    assertEquals("""addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""", Files.readString(dir.resolve("project/plugins.sbt")).trim)
  }
}
