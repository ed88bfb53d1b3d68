/*
 * Checks the Scala view that the plugin builds for a Play template file: whether it becomes an
 * object or a class, what it is named, which imports and injected parameters it holds, and the
 * text of its synthetic apply and render methods. The scalaView helper writes a minimal sbt
 * project whose plugins.sbt adds the Play plugin, writes one view under app/views, opens the
 * project and returns the view's Scala-language PSI. The templateWrapper helper takes that view's
 * first valid child. The errors helper gathers the parser's error messages from any AST.
 */
package com.intellij.scala.play.language.template

import com.intellij.idea.Main
import com.intellij.lang.ASTNode
import com.intellij.psi.{PsiErrorElement, PsiManager}
import com.intellij.scala.play.language.psi.Play2ScalaFile
import com.intellij.scala.play.language.psi.light.{Play2ClassWrapper, Play2ObjectWrapper, Play2TemplateWrapperBase}
import com.intellij.scala.play.language.psi.scalaPsiExtension.Play2TemplateDiDeclaration
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.junit.jupiter.api.Assertions.{assertEquals, assertTrue}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}

class TemplateClassTest {
  /**
   * Each call opens a project rooted at dir, so a test that needs two templates gives each call
   * its own subdirectory, as the naming test does with "a" and "b".
   */
  private def scalaView(dir: Path, name: String, text: String) = {
    Files.createDirectories(dir.resolve("app/views"))
    Files.createDirectories(dir.resolve("project"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    Files.writeString(dir.resolve("app/views/" + name), text)
    val project = Main.openProject(dir)
    PsiManager.getInstance(project).findViewProvider(Main.file(project, "app/views/" + name)).getPsi(ScalaLanguage.INSTANCE).asInstanceOf[Play2ScalaFile]
  }

  /** The template object or class that the Scala view of a template file holds. */
  private def templateWrapper(dir: Path, name: String, text: String = "@(a: Int)\n<p>@a</p>"): Play2TemplateWrapperBase[_] =
    // The get throws if the view has no valid child, and the cast throws if that child is not a
    // template wrapper.
    scalaView(dir, name, text).findFirstValidChild().get.asInstanceOf[Play2TemplateWrapperBase[_]]

  /**
   * Walks depth-first in document order, listing a node's own error before those of its children,
   * and returns Nil for a tree without PsiErrorElement nodes.
   */
  private def errors(node: ASTNode): List[String] = (node.getPsi match {
    case error: PsiErrorElement => List(error.getErrorDescription)
    case _ => Nil
  }) ++ Iterator.iterate(node.getFirstChildNode)(_.getTreeNext).takeWhile(_ != null).flatMap(errors)

  @Test
  def templateClassIsNamedAfterTheFile(@TempDir dir: Path): Unit = {
    // A file name that is not a Scala identifier, such as my-page, gives a backquoted name.
    assertEquals("index", templateWrapper(dir.resolve("a"), "index.scala.html").nameInner)
    assertEquals("`my-page`", templateWrapper(dir.resolve("b"), "my-page.scala.html").nameInner)
  }

  @Test
  def applyAndRenderTakeTheHeaderParameters(@TempDir dir: Path): Unit = {
    // A header with no @this clause gives an object; apply keeps the implicit clause apart, while
    // render puts all parameters into one list.
    val wrapper = templateWrapper(dir, "page.scala.html", "@import a.b._\n@(title: String)(implicit r: R)\n<p>@title</p>")
    assertTrue(wrapper.isInstanceOf[Play2ObjectWrapper])
    assertEquals(Seq("import a.b._"), wrapper.findChildrenByType(ScalaElementType.ImportStatement).map(_.getText))
    assertEquals(Seq("def apply(title: String)(implicit r: R) : play.twirl.api.Html = ???", "def render(title: String, r: R) : play.twirl.api.Html = ???"),
      wrapper.syntheticMethods.map(_.getText))
  }

  @Test
  def diParametersMakeATemplateClass(@TempDir dir: Path): Unit = {
    // The @this clause makes the wrapper a class, and its parameters stay out of apply and render.
    val wrapper = templateWrapper(dir, "page.scala.html", "@this(ws: WS, cache: Cache)\n@(items: Seq[String])\n<p>@items</p>")
    assertTrue(wrapper.isInstanceOf[Play2ClassWrapper])
    val di = wrapper.findChild[Play2TemplateDiDeclaration].get
    assertEquals(Seq("ws", "cache"), di.scParameters.get.clauses.flatMap(_.parameters).map(_.getName))
    assertEquals(Seq("def apply(items: Seq[String]) : play.twirl.api.Html = ???", "def render(items: Seq[String]) : play.twirl.api.Html = ???"),
      wrapper.syntheticMethods.map(_.getText))
  }

  @Test
  def aLeadingCommentKeepsTheHeaderParsed(@TempDir dir: Path): Unit = {
    // The malformed header follows a template comment, yet the parser reports one error for the
    // missing name and nothing more.
    assertEquals(List("identifier expected"), errors(scalaView(dir, "page.scala.html", "@* c *@\n@(x: Int, : String)\n<p>@x</p>").getNode))
  }
}
