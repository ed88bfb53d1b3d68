package com.intellij.scala.play.language.template

import com.intellij.codeInsight.completion.CompletionService
import com.intellij.ide.actions.CreateFileFromTemplateDialog
import com.intellij.idea.Main
import com.intellij.openapi.ui.InputValidatorEx
import com.intellij.psi.PsiManager
import com.intellij.scala.play.language.actions.CreatePlayTemplateAction
import org.junit.jupiter.api.Assertions.{assertEquals, assertFalse, assertNotNull, assertNull, assertTrue}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

class TemplateCodeInsightTest {
  private def project(dir: Path, files: (String, String)*) = {
    Files.createDirectories(dir.resolve("project"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    files.foreach { case (name, text) =>
      Files.createDirectories(dir.resolve(name).getParent)
      Files.writeString(dir.resolve(name), text)
    }
    Main.openProject(dir)
  }

  @Test
  def newTemplateChecksTheNameAndWritesTheFileFromTheFileTemplate(@TempDir dir: Path): Unit = {
    val p = project(dir, "app/views/.keep" -> "")
    val directory = PsiManager.getInstance(p).findDirectory(Main.file(p, "app/views"))
    val action = new CreatePlayTemplateAction
    val dialog = new CreateFileFromTemplateDialog.Recorder
    action.buildDialog(p, directory, dialog)
    val validator = dialog.validator.asInstanceOf[InputValidatorEx]
    assertEquals("This is not a valid identifier", validator.getErrorText("1index"))
    assertNull(validator.getErrorText("main.index"))
    assertFalse(validator.canClose(" "))
    assertTrue(validator.canClose("index"))

    action.doCreate(directory, "index", dialog.kinds.get("Play 2 "))
    assertEquals("@()\n\n", Files.readString(dir.resolve("app/views/index.scala.html")))
  }

  @Test
  def templateMagicIsOfferedAfterAnAtAndAfterADot(@TempDir dir: Path): Unit = {
    val p = project(dir, "app/views/index.scala.html" -> "@(a: String)\n<p>@</p>", "app/views/item.scala.html" -> "<p>@title.</p>")
    val file = PsiManager.getInstance(p).findFile(Main.file(p, "app/views/index.scala.html"))
    val items = CompletionService.complete(file, "@(a: String)\n<p>@".length).asScala.map(_.getLookupString)
    assertEquals(List("defining", "using"), items.toList)
    val item = PsiManager.getInstance(p).findFile(Main.file(p, "app/views/item.scala.html"))
    assertEquals(List("?:"), CompletionService.complete(item, "<p>@title.".length).asScala.map(_.getLookupString).toList)
  }
}
