/*
 * Checks when the registered highlight error filters hide parser errors in Play templates and in
 * SQL evolution files. Each test opens a Play project with its files, attaches an error element to
 * a tree, and passes it to `shown`, which lets the error through only if every filter agrees.
 */
package com.intellij.scala.play.language.highlighting

import com.intellij.codeInsight.highlighting.HighlightErrorFilter
import com.intellij.extapi.psi.PsiFileBase
import com.intellij.idea.Main
import com.intellij.lang.Language
import com.intellij.lang.html.HTMLLanguage
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.psi.impl.source.tree.{FileElement, LeafPsiElement, PsiCommentImpl, PsiErrorElementImpl, PsiWhiteSpaceImpl}
import com.intellij.psi.tree.{IElementType, IFileElementType}
import com.intellij.psi.{FileViewProvider, PsiErrorElement, PsiManager, TokenType}
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}
import scala.jdk.CollectionConverters._

class ErrorFiltersTest {
  /**
   * Writes each (path, text) pair, creating parent directories as needed, into a Play project.
   */
  private def project(dir: Path, files: (String, String)*) = {
    Files.createDirectories(dir.resolve("project"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    files.foreach { case (name, text) =>
      Files.createDirectories(dir.resolve(name).getParent)
      Files.writeString(dir.resolve(name), text)
    }
    Main.openProject(dir)
  }

  /** As the highlighting pass: an error is shown when every registered filter lets it through. */
  private def shown(error: PsiErrorElement) =
    PluginRegistry.extensions[HighlightErrorFilter]("com.intellij.highlightErrorFilter").asScala.forall(_.shouldHighlightErrorElement(error))

  @Test
  def markupErrorsNextToAnAtAreHidden(@TempDir dir: Path): Unit = {
    val text = "@(name: String)\n<p>@name</p>\n<b>z</b>"
    val p = project(dir, "app/views/index.scala.html" -> text)
    // The template's HTML view, in which the errors are placed.
    val html = PsiManager.getInstance(p).findFile(Main.file(p, "app/views/index.scala.html")).getViewProvider.getPsi(HTMLLanguage.INSTANCE)
    // an empty error in the markup tree, as a parser leaves it, before the token at the offset
    def errorAt(offset: Int) = {
      val error = new PsiErrorElementImpl("unexpected")
      val token = html.findElementAt(offset).getNode
      token.getTreeParent.addChild(error, token)
      error
    }
    // The second "@", the one in "@name"; the search starts at 1 to skip the "@" that opens the
    // parameter list at offset 0.
    val at = text.indexOf('@', 1)
    // Errors before the token just ahead of "@name" and before "@" itself are hidden, while an
    // error before the "z" in plain markup is shown.
    assertEquals(List(false, false, true), List(at - 1, at, text.indexOf("z")).map(o => shown(errorAt(o))))
  }

  @Test
  def hashBeforeACommentIsHiddenOnlyInEvolutions(@TempDir dir: Path): Unit = {
    val text = "# --- !Ups\n"
    val p = project(dir, "conf/evolutions/default/1.sql" -> text, "conf/sql/1.sql" -> text)
    // The SQL language's tree of "# --- !Ups": "#" is an error, "--- !Ups" a comment.
    val sql = new Language("SQL") {}
    // Builds "# --- !Ups\n" as a file whose "#" sits inside an error element. The error is
    // followed by a space and then either a line comment or an identifier.
    def hashError(path: String, commentFollows: Boolean) = {
      val tree = new FileElement(new IFileElementType("sql.file", sql))
      val file = Main.file(p, path)
      val provider = new FileViewProvider(PsiManager.getInstance(p), file, file.getName, text, sql)
      // The file's PSI returns the built tree as its node and has no file type.
      tree.setPsi(new PsiFileBase(provider, sql) { override def getFileType = null; override def getNode = tree })
      val error = new PsiErrorElementImpl("unexpected character")
      error.addChild(new LeafPsiElement(TokenType.BAD_CHARACTER, "#"))
      tree.addChild(error)
      tree.addChild(new PsiWhiteSpaceImpl(" "))
      tree.addChild(if (commentFollows) new PsiCommentImpl(new IElementType("SQL_LINE_COMMENT", sql), "--- !Ups")
                    else new LeafPsiElement(new IElementType("SQL_IDENTIFIER", sql), "--- !Ups"))
      tree.addChild(new PsiWhiteSpaceImpl("\n"))
      error
    }
    // The "#" error is hidden only when a comment follows it in a file under conf/evolutions; it
    // is shown when an identifier follows, and it is shown outside evolutions.
    assertEquals(List(false, true, true),
      List(hashError("conf/evolutions/default/1.sql", commentFollows = true), hashError("conf/evolutions/default/1.sql", commentFollows = false),
           hashError("conf/sql/1.sql", commentFollows = true)).map(shown))
  }
}
