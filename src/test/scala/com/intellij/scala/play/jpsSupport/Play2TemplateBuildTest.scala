/*
 * Tests how Play modules are built through sbt and how sbt output becomes build messages. `build`
 * lays out a minimal sbt project, makes it a Play project only by writing the sbt plugin line, and
 * optionally stores SBT_OPTIONS in the Play2 compiler settings. It then runs the build and returns
 * the exit code and every build message as a string. The first three tests check those messages
 * and whether the target directory was refreshed. The last two feed sbt lines directly to the
 * compiler message processor and the launcher error assembler.
 */
package com.intellij.scala.play.jpsSupport

import com.intellij.idea.Main
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.scala.play.jpsSupport.playutil.{Play2SbtCompilerMessageProcessor, Play2SbtLauncherErrorAssembler}
import org.jetbrains.jps.cmdline.BuildRunner
import org.jetbrains.jps.incremental.ModuleLevelBuilder.ExitCode
import org.jetbrains.jps.incremental.messages.BuildMessage.Kind
import org.jetbrains.jps.incremental.messages.{BuildMessage, CompilerMessage}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.collection.mutable
import scala.jdk.CollectionConverters._

class Play2TemplateBuildTest {
  /**
   * A null `sbtOptions` writes no settings file, so only the default JVM options apply. Messages
   * are returned in the order the callback received them.
   */
  private def build(dir: Path, play: Boolean = true, sbtOptions: String = null): (ExitCode, Seq[String]) = {
    // The target directory must exist for the refresh check, and .idea is where the settings file
    // goes.
    for (d <- Seq("app/views", "conf", "project", "target", ".idea")) Files.createDirectories(dir.resolve(d))
    Files.writeString(dir.resolve("build.sbt"), """scalaVersion := "2.13.12"""")
    // This plugin line is what marks the module as Play; with `play = false` it stays a plain
    // Scala module.
    if (play) Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    if (sbtOptions != null) Files.writeString(dir.resolve(".idea/play2_compiler.xml"),
      s"""<project><component name="Play2CompilerSettings"><option name="SBT_OPTIONS" value="$sbtOptions"/></component></project>""")
    val messages = mutable.Buffer.empty[BuildMessage]
    val code = BuildRunner.build(Main.openProject(dir), messages += _)
    (code, messages.map(_.toString).toSeq)
  }

  /**
   * True when the target directory is among the files the local file system reports as refreshed.
   */
  private def refreshed(dir: Path) = LocalFileSystem.getInstance.getRefreshedFiles.asScala.exists(_.toNioPath == dir.resolve("target"))

  @Test
  def buildCompilesPlayModulesThroughSbtInsteadOfScalaAndRefreshesTarget(@TempDir dir: Path): Unit = {
    val (code, messages) = build(dir)
    assertEquals(ExitCode.OK, code)
    assertTrue(messages.contains("Play Compiler INFO: > test:compile"), messages.mkString("\n"))
    assertTrue(messages.contains("Play Compiler INFO: [success] Total time: 0 s"))
    assertTrue(messages.exists(_.startsWith("scala INFO: Scala compiler skipped")))
    assertTrue(messages.contains("builder message Play2Builder/compiled: OK"))
    assertTrue(refreshed(dir))
  }

  @Test
  def sbtOptionsAreMergedOverTheDefaultOptions(@TempDir dir: Path): Unit = {
    // Picks the first message that mentions "JVM options:" and splits it on spaces into a set of
    // options. `.get` fails the test if no such message exists.
    val options = build(dir, sbtOptions = "-Xmx2g -Dapp.mode=test")._2.find(_.contains("JVM options:")).get.split(' ').toSet
    // The user's -Xmx2g replaces the default -Xmx1024M, while defaults the user did not set, such
    // as -Xms512M, are kept alongside the user's extra -D option.
    assertTrue(Set("-Xmx2g", "-Dapp.mode=test", "-Xms512M", "-Dsbt.log.noformat=true").subsetOf(options), options.toString)
    assertFalse(options.contains("-Xmx1024M"))
  }

  @Test
  def aModuleWithoutPlayIsNotBuiltAndStaysWithScala(@TempDir dir: Path): Unit = {
    val (_, messages) = build(dir, play = false)
    // A module without the plugin line produces no build messages at all.
    assertEquals(Seq.empty, messages)
    assertFalse(refreshed(dir))
  }

  @Test
  def sbtOutputBecomesCompilerMessages(): Unit = {
    val processor = new Play2SbtCompilerMessageProcessor
    // Each sbt line may produce zero or more compiler messages; these eight lines produce four.
    val messages = Seq(
      "[info] Compiling 1 Scala source",
      "[error] /p/app/views/index.scala.html:3: not found: value titl",
      "[error]   @titl",
      "[error]    ^",
      "[error] /p/conf/routes:2: Controller method not found",
      "[error] GET / controllers.Home.nope",
      "[warn] deprecation in /p/app/A.scala",
      "[error] two errors found"
    ).flatMap(processor.processMessage)
    // A line or column of -1 means the message carries no position.
    def place(m: CompilerMessage) = (m.getKind, m.getSourcePath, m.getLine, m.getColumn)
    assertEquals(Seq((Kind.INFO, null, -1L, -1L), (Kind.ERROR, "/p/app/views/index.scala.html", 3L, 4L),
      (Kind.ERROR, "/p/conf/routes", 2L, -1L), (Kind.WARNING, null, -1L, -1L)), messages.map(place))
    // Continuation lines are joined with newlines after their "[error]" prefix is removed; the
    // template message starts with a newline, while the routes message does not.
    assertEquals("\n /p/app/views/index.scala.html:3: not found: value titl\n   @titl\n    ^", messages(1).getMessageText)
    assertEquals(" /p/conf/routes:2: Controller method not found\n GET / controllers.Home.nope", messages(2).getMessageText)
    assertTrue(processor.hasErrors)
  }

  @Test
  def launcherErrorsGiveTheTemplateFileAndLine(): Unit =
    // Both the .html and .xml template extensions must give the file and line number.
    for (ext <- Seq("html", "xml")) {
      val assembler = new Play2SbtLauncherErrorAssembler
      assembler.filter(s"[error] /p/app/views/index.scala.$ext:12: not found: value titl")
      assertEquals((Some(s"/p/app/views/index.scala.$ext"), Some(12)), (assembler.getErrorFile, assembler.getErrorLine))
    }
}
