/*
 * These tests check the lexing, highlighting, parsing, brace matching and line commenting of
 * conf/routes files. The routes helper writes a Play sbt plugin declaration and the routes text
 * into a temporary project, opens it and returns the project with the routes virtual file. The
 * lexer tests drive the highlighting lexer by hand, token by token. The errors helper walks the
 * parsed tree and lists each error element with its offset.
 */
package com.intellij.scala.play.language.routing

import com.intellij.idea.Main
import com.intellij.lang.{ASTNode, LanguageExtension, PairedBraceMatcher}
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory
import com.intellij.psi.{PsiErrorElement, PsiManager}
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.{Files, Path}

class RoutesFileTest {
  private def routes(dir: Path, text: String) = {
    Files.createDirectories(dir.resolve("project"))
    Files.createDirectories(dir.resolve("conf"))
    Files.writeString(dir.resolve("project/plugins.sbt"), """addSbtPlugin("com.typesafe.play" % "sbt-plugin" % "2.8.19")""")
    Files.writeString(dir.resolve("conf/routes"), text)
    val project = Main.openProject(dir)
    (project, Main.file(project, "conf/routes"))
  }

  /**
   * Depth-first walk in pre-order: the node's own error comes before those of its children, which
   * are visited from the first child through getTreeNext until null. Errors therefore come in text
   * order.
   */
  private def errors(node: ASTNode): Seq[(Int, String)] =
    (node.getPsi match {
      case e: PsiErrorElement => Seq(node.getStartOffset -> e.getErrorDescription)
      case _ => Seq.empty
    }) ++ Iterator.iterate(node.getFirstChildNode)(_.getTreeNext).takeWhile(_ != null).flatMap(errors)

  @Test
  def tokensGetTheirColours(@TempDir dir: Path): Unit = {
    val text = "GET /items/:id controllers.A.show(id: Long) # c"
    val (project, file) = routes(dir, text)
    val highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(Play2HtmlRoutingLanguage.INSTANCE, project, file)
    val lexer = highlighter.getHighlightingLexer
    lexer.start(text)
    // Iterator.continually yields the same lexer each time; each token is read before advance is
    // called, because reading after advance would return the next token, and the walk stops when
    // the token type is null.
    val tokens = Iterator.continually(lexer).takeWhile(_.getTokenType != null).map { l =>
      // The highlight keys' external names are joined; a token with no highlight gives the empty
      // string.
      val token = (text.substring(l.getTokenStart, l.getTokenEnd), l.getTokenType.toString, highlighter.getTokenHighlights(l.getTokenType).map(_.getExternalName).mkString)
      l.advance()
      token
    }.toList
    // The joined token texts must equal the input, so the lexer covers every character, spaces
    // included.
    assertEquals(text, tokens.map(_._1).mkString)
    assertEquals(List(
      ("GET", "HTML_METHOD_NAME", "DEFAULT_KEYWORD"), ("/", "PATH_SLASH", "DEFAULT_BLOCK_COMMENT"), ("items", "PATH_STATIC_IDENTIFIER", ""),
      (":", "PATH_SEMICOLON", "DEFAULT_BLOCK_COMMENT"), ("id", "PATH_DYNAMIC_IDENTIFIER", ""), ("controllers", "identifier", "DEFAULT_IDENTIFIER"),
      ("(", "(", "DEFAULT_PARENTHS"), ("Long", "identifier", "DEFAULT_IDENTIFIER"), ("# c", "ROUTING_COMMENT", "DEFAULT_BLOCK_COMMENT")),
      tokens.filter(t => Set("GET", "/", "items", ":", "id", "controllers", "(", "Long", "# c").contains(t._1)).distinctBy(_._1))
  }

  @Test
  def parseErrorsAreReportedWhereTheLineBreaksTheRules(@TempDir dir: Path): Unit = {
    // The first line is valid with both a default and a fixed value, and each later line breaks
    // one rule; "GET /z" lacks a handler, and that error sits at text.length, the end of the text.
    val text = "GET /a controllers.A.b(id: Long, p: Int ?= 1, n = \"x\")\n" +
      "GTE /x controllers.A.c\n" +
      "/y controllers.A.d\n" +
      "GET controllers.A.e\n" +
      "POST /p%q controllers.A.f\n" +
      "GET /z\n# end\n"
    val (project, file) = routes(dir, text)
    val psi = PsiManager.getInstance(project).findFile(file)
    assertEquals(Seq(
      text.indexOf("/x") -> "HTTP method expected",
      text.indexOf("/y") -> "HTTP method expected",
      text.indexOf("controllers.A.e") -> "URL should start with '/'",
      text.indexOf("%") -> "Bad symbol in the URL",
      text.length -> "Handler reference expected"), errors(psi.getNode))
    val firstLine = psi.getNode.getFirstChildNode
    assertEquals(Play2ASTTokens.PLAY_2_ROUTING_LINE, firstLine.getElementType)
    // Only children whose type names start with "ROUTING_" are kept: the path, then the method
    // call.
    assertEquals(Seq(Play2ASTTokens.PLAY_2_ROUTING_PATH, Play2ASTTokens.PLAY_2_ROUTING_METHOD_CALL),
      Iterator.iterate(firstLine.getFirstChildNode)(_.getTreeNext).takeWhile(_ != null).map(_.getElementType).filter(_.toString.startsWith("ROUTING_")).toSeq)
  }

  @Test
  def regexAnglesArePairedBraces(@TempDir dir: Path): Unit = {
    val text = "GET /c/$id<[0-9]+> controllers.C.show(id: Long)"
    val (project, file) = routes(dir, text)
    val matcher = new LanguageExtension[PairedBraceMatcher]("com.intellij.lang.braceMatcher").forLanguage(Play2HtmlRoutingLanguage.INSTANCE)
    val lexer = SyntaxHighlighterFactory.getSyntaxHighlighter(Play2HtmlRoutingLanguage.INSTANCE, project, file).getHighlightingLexer
    lexer.start(text)
    // flatMap drops tokens that are neither brace, and the lexer advances after every token.
    val braces = Iterator.continually(lexer).takeWhile(_.getTokenType != null).flatMap { l =>
      val brace = matcher.getPairs.collectFirst {
        case p if p.getLeftBraceType == l.getTokenType => "left" -> l.getTokenStart
        case p if p.getRightBraceType == l.getTokenType => "right" -> l.getTokenStart
      }
      l.advance()
      brace
    }.toList
    // Exactly two braces: the regex angles pair up, and the parentheses of show are not reported
    // as pairs.
    assertEquals(List("left" -> text.indexOf('<'), "right" -> text.indexOf('>')), braces)
  }

  @Test
  def commentActionTogglesHashOnTheLine(@TempDir dir: Path): Unit = {
    val (project, file) = routes(dir, "GET / a.b\nPOST /c a.d\n")
    // With argument 2 the toggle puts "#" at the start of the POST line and leaves the first line
    // unchanged.
    val commented = Main.toggleComment(project, file, 2)
    assertEquals("GET / a.b\n#POST /c a.d\n", commented)
    // The commented text is written back to disk so that the second toggle starts from it and
    // removes the "#".
    Files.writeString(file.toNioPath, commented)
    assertEquals("GET / a.b\nPOST /c a.d\n", Main.toggleComment(project, file, 2))
  }
}
