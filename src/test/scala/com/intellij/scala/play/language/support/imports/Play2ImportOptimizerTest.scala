/*
 * This test checks that the import optimizer registered for the Play template language accepts a
 * template file and writes imports in template syntax. It builds a project with one view that
 * already has an import, then asks the optimizer's import text creator to write an import of two
 * names from one package.
 */
package com.intellij.scala.play.language.support.imports

import com.intellij.idea.Main
import com.intellij.lang.{ImportOptimizer, LanguageExtension}
import com.intellij.psi.PsiManager
import com.intellij.scala.play.language.Play2TemplateLanguage
import org.jetbrains.plugins.scala.editor.importOptimizer.{ImportInfo, ImportTextGenerationOptions, ScalaImportOptimizer}
import org.junit.jupiter.api.Assertions.{assertEquals, assertTrue}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}

class Play2ImportOptimizerTest {
  @Test
  def templateImportsAreWrittenWithAnAt(@TempDir dir: Path): Unit = {
    Files.createDirectories(dir.resolve("project"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    Files.createDirectories(dir.resolve("app/views"))
    Files.writeString(dir.resolve("app/views/index.scala.html"), "@import play.api.mvc.Action\n@()\n<p/>")
    val p = Main.openProject(dir)
    val file = PsiManager.getInstance(p).findFile(Main.file(p, "app/views/index.scala.html"))
    val optimizer = new LanguageExtension[ImportOptimizer]("com.intellij.lang.importOptimizer").forLanguage(Play2TemplateLanguage.INSTANCE)
    // The optimizer must accept the template file before it is used on it.
    assertTrue(optimizer.supports(file))
    // The cast throws if the template language's optimizer is not a ScalaImportOptimizer.
    val text = optimizer.asInstanceOf[ScalaImportOptimizer].getImportTextCreator
      .getImportText(ImportInfo("play.api.mvc", Set("Controller", "Action")), ImportTextGenerationOptions())
    // The names are sorted, Action before Controller, and grouped in braces behind a leading "@".
    assertEquals("@import play.api.mvc.{Action, Controller}", text)
  }
}
