package com.intellij.scala.play.language.template

import com.intellij.idea.Main
import com.intellij.psi.PsiManager
import com.intellij.psi.impl.source.tree.{CompositeElement, FileElement}
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.Play2ScalaFile
import com.intellij.scala.play.language.psi.light.Play2ObjectWrapper
import org.jetbrains.plugins.scala.ScalaLanguage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}

class TemplateClassTest {
  /** The template object of a template file; the synthetic object node is put in by hand where the layered parse would put it. */
  private def templateObject(dir: Path, name: String): Play2ObjectWrapper = {
    Files.createDirectories(dir.resolve("app/views"))
    Files.createDirectories(dir.resolve("project"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    Files.writeString(dir.resolve("app/views/" + name), "@(a: Int)\n<p>@a</p>")
    val project = Main.openProject(dir)
    val provider = PsiManager.getInstance(project).findViewProvider(Main.file(project, "app/views/" + name))
    val scalaFile = provider.getPsi(ScalaLanguage.INSTANCE).asInstanceOf[Play2ScalaFile]
    val root = scalaFile.getNode.asInstanceOf[FileElement]
    root.addChild(new CompositeElement(Play2ASTTokens.PLAY_2_SYNTHETIC_OBJECT), root.getFirstChildNode)
    scalaFile.findFirstValidChild().get.asInstanceOf[Play2ObjectWrapper]
  }

  @Test
  def templateClassIsNamedAfterTheFile(@TempDir dir: Path): Unit = {
    assertEquals("index", templateObject(dir.resolve("a"), "index.scala.html").nameInner)
    assertEquals("`my-page`", templateObject(dir.resolve("b"), "my-page.scala.html").nameInner)
  }
}
