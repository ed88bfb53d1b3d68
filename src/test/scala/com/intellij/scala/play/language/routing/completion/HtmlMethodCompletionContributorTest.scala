/*
 * These tests check the completion of HTTP method names in a routes file with a complete route, an
 * empty line and a partly typed "PO". Each call opens a fresh project under its own folder and
 * returns the lookup strings in order.
 */
package com.intellij.scala.play.language.routing.completion

import com.intellij.codeInsight.completion.CompletionService
import com.intellij.scala.play.language.routing.RoutesProject
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.Path
import scala.jdk.CollectionConverters._

class HtmlMethodCompletionContributorTest {
  private val text = "GET /a c.A.a\n\nPO\n"

  private def complete(dir: Path, offset: Int) =
    CompletionService.complete(RoutesProject.open(dir, text), offset).asScala.map(_.getLookupString).toList

  @Test
  def httpMethodsAreOfferedAtALineStart(@TempDir dir: Path): Unit =
    // The offset after the first newline of "\n\n" is the start of the empty line, where all seven
    // methods are offered in alphabetical order.
    assertEquals(List("DELETE", "GET", "HEAD", "OPTIONS", "PATCH", "POST", "PUT"), complete(dir, text.indexOf("\n\n") + 1))

  @Test
  def onlyMethodsStartingWithTheTypedPrefixAndNothingInsideALine(@TempDir dir: Path): Unit = {
    // Each call opens the project again, so each one gets its own subfolder.
    assertEquals(List("POST"), complete(dir.resolve("prefix"), text.indexOf("PO") + 2))
    assertEquals(List(), complete(dir.resolve("path"), "GET /".length))
    // Offset 0 is at the start of the existing GET, and nothing is offered there.
    assertEquals(List(), complete(dir.resolve("method"), 0))
  }
}
