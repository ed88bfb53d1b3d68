/*
 * Checks which language the host gives to Play template and routes files, in a Play project and in
 * a plain one. `project` writes the same empty files into either layout and adds the sbt plugin
 * line only when `play` is true. `language` then reads the language id of a file by its relative
 * path.
 */
package com.intellij.scala.play.language

import com.intellij.idea.Main
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}

class PlayFilesRecognitionTest {
  private def project(dir: Path, play: Boolean) = {
    Files.createDirectories(dir.resolve("project"))
    Files.createDirectories(dir.resolve("conf"))
    Files.createDirectories(dir.resolve("app/views"))
    if (play) Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    // app/routes and conf/.routes are control files that should stay plain text, even in a Play
    // project.
    for (f <- Seq("conf/routes", "conf/admin.routes", "app/routes", "conf/.routes", "app/views/index.scala.html"))
      Files.writeString(dir.resolve(f), "")
    Main.openProject(dir)
  }

  private def language(p: com.intellij.openapi.project.Project, path: String) = Main.languageId(p, Main.file(p, path))

  @Test
  def templateFilesGetTheTemplateLanguageInPlayProjectsOnly(@TempDir dir: Path): Unit = {
    // Each project lives in its own subdirectory, so the Play and plain layouts never share files.
    assertEquals("Play2Template", language(project(dir.resolve("play"), play = true), "app/views/index.scala.html"))
    assertEquals("HTML", language(project(dir.resolve("plain"), play = false), "app/views/index.scala.html"))
  }

  @Test
  def routesFilesUnderConfGetTheRoutingLanguageInPlayProjectsOnly(@TempDir dir: Path): Unit = {
    val play = project(dir.resolve("play"), play = true)
    assertEquals("Play2Routing", language(play, "conf/routes"))
    assertEquals("Play2Routing", language(play, "conf/admin.routes"))
    // A routes file outside conf, or one named only ".routes", gets no routing language.
    assertEquals("TEXT", language(play, "app/routes"))
    assertEquals("TEXT", language(play, "conf/.routes"))
    assertEquals("TEXT", language(project(dir.resolve("plain"), play = false), "conf/routes"))
  }
}
