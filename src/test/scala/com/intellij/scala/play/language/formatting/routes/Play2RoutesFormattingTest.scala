/*
 * Tests reformatting of a routes file and what Enter does depending on the settings.
 * `RoutesProject.open` gives the routes file, and the project's Play2 settings set column spacing
 * and auto-formatting.
 */
package com.intellij.scala.play.language.formatting.routes

import com.intellij.codeInsight.editorActions.EnterHandler
import com.intellij.openapi.editor.EditorFactory
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.scala.play.language.routing.RoutesProject
import com.intellij.scala.play.settings.Play2ProjectSettings
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.{Test, Timeout}
import org.junit.jupiter.api.io.TempDir

import java.nio.file.Path

class Play2RoutesFormattingTest {
  @Test @Timeout(60)
  def routesAreFormattedIntoColumnsWithTheSetSpacing(@TempDir dir: Path): Unit = {
    val file = RoutesProject.open(dir, "GET /a  c.A.a\nPOST    /items/:id c.A.b(id: Long)\n# c\nDELETE /x c.A.c\nPUT noslash   c.A.d\n")
    // Each column is padded to its widest entry plus three spaces. "DELETE" is six characters
    // wide, so the method column is nine wide and "GET" is followed by six spaces. "/items/:id" is
    // ten characters wide, so "/a" is followed by eleven spaces. The comment line is left as it
    // is.
    Play2ProjectSettings.getInstance(file.getProject).SPACES_IN_ROUTES = 3
    CodeStyleManager.getInstance(file.getProject).reformat(file)
    assertEquals(
      "GET      /a           c.A.a\n" +
      "POST     /items/:id   c.A.b(id: Long)\n" +
      "# c\n" +
      "DELETE   /x           c.A.c\n" +
      "PUT      noslash      c.A.d\n", PsiDocumentManager.getInstance(file.getProject).getDocument(file).getText)
  }

  @Test
  def enterAfterAFinishedLineReformatsWhenAutoFormattingIsOn(@TempDir dir: Path): Unit = {
    def enter(folder: String, autoFormat: Boolean): String = {
      // Each run uses its own folder, so the two settings are applied to separate projects.
      val file = RoutesProject.open(dir.resolve(folder), "GET /a c.A.a\nPOST /b c.A.b")
      Play2ProjectSettings.getInstance(file.getProject).USE_AUTO_FORMATTING_IN_ROUTES = autoFormat
      val editor = EditorFactory.getInstance.createEditor(PsiDocumentManager.getInstance(file.getProject).getDocument(file), file.getProject)
      // The caret goes to the end of the first line.
      editor.getCaretModel.moveToOffset("GET /a c.A.a".length)
      EnterHandler.execute(file, editor)
      editor.getDocument.getText
    }
    // With auto-formatting on, Enter also aligns the first line with the POST line; with it off,
    // only a new empty line is inserted.
    assertEquals("GET  /a c.A.a\n\nPOST /b c.A.b", enter("on", autoFormat = true))
    assertEquals("GET /a c.A.a\n\nPOST /b c.A.b", enter("off", autoFormat = false))
  }
}
