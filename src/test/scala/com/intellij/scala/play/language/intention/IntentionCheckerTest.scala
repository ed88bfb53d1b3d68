/*
 * Checks where Scala intentions and inspections are switched off in a Play project. It opens a
 * project with a routes file and a template, then asks IntentionAvailabilityChecker about an
 * intention and two inspections at chosen elements.
 */
package com.intellij.scala.play.language.intention

import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.idea.Main
import com.intellij.psi.PsiManager
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.codeInspection.ScalaFileNameInspection
import org.jetbrains.plugins.scala.codeInspection.parentheses.ScalaUnnecessaryParenthesesInspectionBase
import org.jetbrains.plugins.scala.util.IntentionAvailabilityChecker
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}

class IntentionCheckerTest {
  @Test
  def scalaIntentionsAndInspectionsAreSwitchedOffWhereTheyDoNotFit(@TempDir dir: Path): Unit = {
    Files.createDirectories(dir.resolve("project"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    Files.createDirectories(dir.resolve("conf"))
    Files.writeString(dir.resolve("conf/routes"), "GET / controllers.Application.index\n")
    Files.createDirectories(dir.resolve("app/views"))
    // The parameter list takes offsets 1 to 14 and a newline follows it, so offset 16 is the "<"
    // that starts the markup line.
    Files.writeString(dir.resolve("app/views/index.scala.html"), "@(name: String)\n<p>(x)</p>")
    val p = Main.openProject(dir)
    val routes = PsiManager.getInstance(p).findFile(Main.file(p, "conf/routes"))
    val template = PsiManager.getInstance(p).findFile(Main.file(p, "app/views/index.scala.html"))
    // An anonymous subclass provides a concrete parentheses inspection to pass to the checker.
    val parentheses = new ScalaUnnecessaryParenthesesInspectionBase {}
    // In order: any intention in the routes file, the file-name inspection on the template's Scala
    // view, the parentheses inspection at offset 1, and the same inspection at offset 16.
    assertEquals(List(false, false, false, true), List(
      IntentionAvailabilityChecker.checkIntention(new BaseIntentionAction {}, routes.findElementAt(0)),
      IntentionAvailabilityChecker.checkInspection(new ScalaFileNameInspection, template.getViewProvider.getPsi(ScalaLanguage.INSTANCE)),
      // the parameters after the "@" are template syntax, the text after them is not
      IntentionAvailabilityChecker.checkInspection(parentheses, template.findElementAt(1)),
      IntentionAvailabilityChecker.checkInspection(parentheses, template.findElementAt(16))))
  }
}
