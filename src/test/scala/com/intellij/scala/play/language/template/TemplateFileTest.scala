package com.intellij.scala.play.language.template

import com.intellij.idea.Main
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.extensions.PluginRegistry
import com.intellij.openapi.fileTypes.EditorHighlighterProvider
import com.intellij.psi.PsiManager
import com.intellij.psi.impl.search.IndexPatternBuilder
import com.intellij.scala.play.language.Play2TemplateFileType
import com.intellij.scala.play.language.lexer.{Play2TemplateElementTypes, Play2TemplateLexer}
import com.intellij.scala.play.language.parser.experimentalParsing.ExperimentalPlay2LayeredParser.Play2ScalaTokenChooser
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes.{tIDENTIFIER, tLBRACE, tRBRACE}
import org.junit.jupiter.api.Assertions.{assertEquals, assertTrue}
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}

class TemplateFileTest {
  /**
   * Returns the project together with the view's virtual file, because highlighting, commenting
   * and problem checks need both.
   */
  private def template(dir: Path, name: String, text: String) = {
    Files.createDirectories(dir.resolve("project"))
    Files.createDirectories(dir.resolve("app/views"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    Files.writeString(dir.resolve("app/views/" + name), text)
    val project = Main.openProject(dir)
    (project, Main.file(project, "app/views/" + name))
  }

  /**
   * The token text and type are read before advance, since advance moves the lexer on to the next
   * token; the loop stops when the token type is null, at the end of the text.
   */
  private def tokens(text: String): List[(String, String)] = {
    val lexer = Play2TemplateLexer.createLexer()
    lexer.start(text)
    Iterator.continually(lexer).takeWhile(_.getTokenType != null).map { l =>
      val token = (text.substring(l.getTokenStart, l.getTokenEnd), l.getTokenType.toString)
      l.advance()
      token
    }.toList
  }

  @Test
  def templateTokensGetScalaHtmlAndTemplateColours(@TempDir dir: Path): Unit = {
    val text = "@* c *@\n@(title: String)\n<h1>@title</h1> a@@b @defining(title) {x}"
    val (project, file) = template(dir, "index.scala.html", text)
    // The first registered highlighter provider is the one used for template files.
    val provider = PluginRegistry.extensions[EditorHighlighterProvider]("com.intellij.editorHighlighterProvider").get(0)
    val highlighter = provider.getEditorHighlighter(project, Play2TemplateFileType.INSTANCE, file, new EditorColorsScheme)
    highlighter.setText(text)
    val it = highlighter.createIterator(0)
    val result = Iterator.continually(it).takeWhile(!_.atEnd()).map { i =>
      val token = (text.substring(i.getStart, i.getEnd), i.getTokenType.toString, i.getTextAttributesKeys.map(_.getExternalName).mkString(","))
      i.advance()
      token
    }.toList
    // Joining the token texts gives back the whole input, so the tokens leave no gaps and do not
    // overlap.
    assertEquals(text, result.map(_._1).mkString)
    // distinctBy keeps the first token with each text, so "@", "(" and "title" are the ones in the
    // header and not the later ones in the markup.
    assertEquals(List(
      ("@* c *@", "TEMPLATE_COMMENT", "DEFAULT_BLOCK_COMMENT"), ("@", "SCALA_PLAY_EXPRESSION_START", "DEFAULT_VALID_STRING_ESCAPE"),
      ("(", "(", "DEFAULT_PARENTHS"), ("title", "identifier", "DEFAULT_IDENTIFIER"), ("h1", "XML_NAME", "HTML_TAG,HTML_TAG_NAME"),
      ("@@", "TEMPLATE_ESCAPE_SEQ", ""), ("defining", "KEYWORD_DEFINING", "DEFAULT_KEYWORD")),
      result.filter(t => Set("@* c *@", "@", "(", "title", "h1", "@@", "defining").contains(t._1)).distinctBy(_._1))
  }

  @Test
  def commentWrapsTheLine(@TempDir dir: Path): Unit = {
    val (project, file) = template(dir, "index.scala.html", "@(a: Int)\n<p>@a</p>\n")
    // The toggle wraps the "<p>@a</p>" line in "@*" and "*@" and leaves the header unchanged.
    assertEquals("@(a: Int)\n@*<p>@a</p>*@\n", Main.toggleComment(project, file, 2))
  }

  @Test
  def todoIsFoundInTemplateComment(@TempDir dir: Path): Unit = {
    val (project, file) = template(dir, "index.scala.html", "@* TODO x *@\n@(a: Int)\n<p>todo</p>")
    assertEquals(java.util.List.of("todo [3,10) TODO x"), Main.todos(PsiManager.getInstance(project).findFile(file)))
  }

  @Test
  def indexingLexerStartedAgainOrRestoredGivesTheTokensOfAFreshRun(@TempDir dir: Path): Unit = {
    val text = "@(a: Int)\n<p>@if(a > 1) {<b>x</b>}</p>"
    val (project, file) = template(dir, "index.scala.html", text)
    val lexer = PluginRegistry.extensions[IndexPatternBuilder]("com.intellij.indexPatternBuilder").get(0)
      .getIndexingLexer(PsiManager.getInstance(project).findFile(file))
    def current = (lexer.getTokenType, lexer.getTokenStart, lexer.getTokenEnd)
    def run() = {
      lexer.start(text)
      Iterator.continually(lexer).takeWhile(_.getTokenType != null).map { l => val token = current; l.advance(); token }.toList
    }
    // Two runs that each begin with start give the same tokens, so start clears any state left
    // from the previous run.
    val first = run()
    assertEquals(first, run())
    // The position is taken at the first token, and after five advances restore brings the lexer
    // back to that first token.
    lexer.start(text)
    val start = lexer.getCurrentPosition
    (1 to 5).foreach(_ => lexer.advance())
    lexer.restore(start)
    assertEquals(first.head, current)
  }

  @Test
  def fileNameMustBeAScalaIdentifier(@TempDir dir: Path): Unit = {
    val text = "@(a: Int)\n<p>@a</p>"
    val (project, bad) = template(dir, "my-page.scala.html", text)
    // The hyphenated name gets one warning over the range [0,1); a valid name, written afterwards
    // into the same project, gets no problems.
    assertEquals(java.util.List.of("problem WARNING [0,1) The file name should be a valid Scala identifier"), Main.problems(PsiManager.getInstance(project).findFile(bad)))
    Files.writeString(dir.resolve("app/views/index.scala.html"), text)
    assertEquals(java.util.List.of(), Main.problems(PsiManager.getInstance(project).findFile(Main.file(project, "app/views/index.scala.html"))))
  }

  @Test
  def bodiesNestAndCloseOnTheirOwnBraces(): Unit = {
    // Each "}" closes the body whose "{" opened it, so the inner for body ends before the outer if
    // body. The braces in " <b>{x}</b> " stay part of the text.
    assertEquals(List("@" -> "SCALA_PLAY_EXPRESSION_START", "if(a) {" -> "SCALA_PLAY_EXPRESSION", " <b>{x}</b> " -> "TEMPLATE_TEXT",
      "@" -> "SCALA_PLAY_EXPRESSION_START", "for(i <- l) {" -> "SCALA_PLAY_EXPRESSION", " y " -> "TEMPLATE_TEXT", "}" -> "SCALA_PLAY_EXPRESSION",
      " " -> "TEMPLATE_TEXT", "}" -> "SCALA_PLAY_EXPRESSION", " z" -> "TEMPLATE_TEXT"), tokens("@if(a) { <b>{x}</b> @for(i <- l) { y } } z"))
    // "} else {" is one expression token that closes the first body and opens the second.
    assertEquals(List("@" -> "SCALA_PLAY_EXPRESSION_START", "if(a) {" -> "SCALA_PLAY_EXPRESSION", "x" -> "TEMPLATE_TEXT",
      "} else {" -> "SCALA_PLAY_EXPRESSION", "y" -> "TEMPLATE_TEXT", "}" -> "SCALA_PLAY_EXPRESSION"), tokens("@if(a) {x} else {y}"))
    // A local block definition ending in "= {" opens a body the same way a control statement does,
    // and "@s" inside it starts a new expression.
    assertEquals(List("@" -> "SCALA_PLAY_EXPRESSION_START", "box(s: String) = {" -> "SCALA_PLAY_EXPRESSION", "<b>" -> "TEMPLATE_TEXT",
      "@" -> "SCALA_PLAY_EXPRESSION_START", "s" -> "SCALA_PLAY_EXPRESSION", "</b>" -> "TEMPLATE_TEXT", "}" -> "SCALA_PLAY_EXPRESSION"),
      tokens("@box(s: String) = {<b>@s</b>}"))
  }

  @Test
  def aBlockOpenedInsideAScalaBlockLeavesTheOuterOneOpenForTheScalaLayer(): Unit = {
    // A new chooser sees the tokens in this order: start, "{", start, identifier, "{", "}"; the
    // inner pair cancels out, and the "{" after the first start is still open.
    val chooser = new Play2ScalaTokenChooser
    val start = Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START
    Seq(start, tLBRACE, start, tIDENTIFIER, tLBRACE, tRBRACE).foreach(chooser.processToken)
    // With that block still open, the identifier is chosen for the Scala layer.
    assertTrue(chooser.shouldSelectForeignToken(tIDENTIFIER))
  }

  @Test
  def escapesCommentsAndBadInjections(): Unit = {
    // "@@" is a token of its own between the two text pieces, and "@b" inside a comment stays part
    // of the comment.
    assertEquals(List("a" -> "TEMPLATE_TEXT", "@@" -> "TEMPLATE_ESCAPE_SEQ", "b" -> "TEMPLATE_TEXT"), tokens("a@@b"))
    assertEquals(List("@* a @b *@" -> "TEMPLATE_COMMENT"), tokens("@* a @b *@"))
    // An "@" whose parenthesis never closes becomes a bad injection, and the rest of the line is
    // lexed as plain text.
    assertEquals(List("@" -> "TEMPLATE_BAD_INJECTION", "(a b" -> "TEMPLATE_TEXT"), tokens("@(a b"))
  }
}
