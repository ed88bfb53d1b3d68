/*
 * Reformats a Play template and checks that blank lines after the leading comment collapse. The
 * directory layout and the sbt plugin line make the project a Play project, so the .scala.html
 * file is treated as a template.
 */
package com.intellij.scala.play.language.formatting

import com.intellij.idea.Main
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.{PsiDocumentManager, PsiManager}
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}

class Play2TemplateFormattingTest {
  @Test
  def templateIsFormattedThroughItsBlocks(@TempDir dir: Path): Unit = {
    Files.createDirectories(dir.resolve("project"))
    Files.createDirectories(dir.resolve("app/views"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    // The comment is followed by three newlines. After reformatting only one remains, and the
    // header, the if/else and its markup keep their text.
    val text = "@* c *@\n\n\n@(x: Int)\n@if(x>1){<b>a</b>}else{<i>b</i>}\n"
    Files.writeString(dir.resolve("app/views/page.scala.html"), text)
    val project = Main.openProject(dir)
    val file = PsiManager.getInstance(project).findFile(Main.file(project, "app/views/page.scala.html"))
    CodeStyleManager.getInstance(project).reformat(file)
    assertEquals("@* c *@\n@(x: Int)\n@if(x>1){<b>a</b>}else{<i>b</i>}\n", PsiDocumentManager.getInstance(project).getDocument(file).getText)
  }
}
