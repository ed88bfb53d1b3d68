/*
 * Shows the output of a Play 2 run in an IDE console. The print method drops a repeated [error] or
 * [info] line, and it rewrites the server-started notice to name a platform shortcut. The nested
 * filter colors line prefixes and links compiler errors to source files. Project settings decide
 * whether it applies coloring, links, both or neither. The filter keeps the start offset of the
 * last unlinked [error] text, so a link found on a later line reaches back to cover it; for that
 * offset to fit, lines must reach the filter in document order.
 */
package com.intellij.scala.play.runConfigurations

import java.awt._
import java.nio.file._
import java.util

import com.intellij.execution.filters._
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.client.ClientSystemInfo
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.markup.{EffectType, TextAttributes}
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.scala.play.jpsSupport.playutil.Play2SbtCompilerMessageProcessor
import com.intellij.scala.play.runConfigurations.Play2RunConfConsole._
import com.intellij.scala.play.settings.Play2ProjectSettings
import com.intellij.ui.JBColor

class Play2RunConfConsole(project: Project) extends ConsoleViewImpl(project, /*viewer =*/false) {

  private val settings = Play2ProjectSettings.getInstance(project)
  private val removeDuplicateHack = true
  /**
   * Holds the last printed text if it began with [error] or [info], and null otherwise. The next
   * identical print is dropped and this field is cleared, so only one repeat in a row is skipped.
   */
  private var prevLine: String = _

  override def print(s: String, contentType: ConsoleViewContentType): Unit = {
    if (removeDuplicateHack && s == prevLine) {
      prevLine = null
      return
    }

    // changes "(Server started, use ..." to "Server started, use Cmd+P to stop" on Mac and "Server started, use Alt+D to stop" elsewhere
    val reformatted = if (s.startsWith("(Server started, use ")) "Server started, use " + (if (ClientSystemInfo.isMac) "Cmd+P" else "Alt+D") + " to stop\n"
    else s
    super.print(reformatted, contentType)
    prevLine =
      if (s.startsWith(ERROR_PREFIX) || s.startsWith(INFO_PREFIX)) s
      else null
  }

  //Setting font
  {
    // Uses the font family of the global editor scheme at a fixed size of 12; if the scheme
    // reports no name, the default console font stays.
    val scheme = EditorColorsManager.getInstance.getGlobalScheme
    val name = scheme.getEditorFontName
    if (name != null) {
      setFont(new Font(name, Font.PLAIN, 12))
    }
  }

  addMessageFilter(new MyConsoleRefFilter(project, settings))

  setUpdateFoldingsEnabled(false)
}

object Play2RunConfConsole {
  private val ERROR_PREFIX = "[error]"
  private val WARNING_PREFIX = "[warn]"
  private val INFO_PREFIX = "[info]"
  private val SUCCESS_PREFIX = "[success]"

  /**
   * Keyed by the whole trimmed line, and an exact match colors the full line before any prefix
   * check. The Cmd+P and Alt+D entries match the text that print writes in place of the server
   * notice, once the trailing newline is trimmed.
   */
  private val PREDEFINED_STRINGS: Map[String, Color] = Map("--- (Running the application, auto-reloading is enabled) ---" -> JBColor.MAGENTA,
    "--- (RELOAD) ---" -> JBColor.MAGENTA,
    "(Server started, use Ctrl+D to stop and go back to the console...)" -> JBColor.GREEN,
    "Server started, use Cmd+P to stop" -> JBColor.GREEN,
    "Server started, use Alt+D to stop" -> JBColor.GREEN)

  class MyConsoleRefFilter(project: Project, settings: Play2ProjectSettings) extends Filter {
    /**
     * Document offset where the text of the last [error] line without a usable reference begins; a
     * link found on a later line spans from here to the start of that later line.
     */
    private var prevStart: Int = 0
    val myProcessor = new Play2SbtCompilerMessageProcessor

    //noinspection ReferencePassedToNls
    override def applyFilter(line: String, entireLength: Int): Filter.Result = {
      // With both settings off, no line is touched. Below, entireLength - line.length is the
      // document offset where this line starts.
      if (!settings.COLORED_CONSOLE && !settings.SHOW_REFS_IN_CONSOLE) return null
      val trimmed = line.trim

      def highlightErrorRef: Option[Filter.Result] = {
        if (!settings.SHOW_REFS_IN_CONSOLE || !trimmed.startsWith(ERROR_PREFIX))
          return None
        val messages = myProcessor.processMessage(trimmed)
        val result = messages.headOption.flatMap { message =>
          Option(message.getSourcePath).flatMap(msp => Option((msp, message)))
        }.collect {
          case (nm, m) if nm != null => (Path.of(nm), m)
        }.filter {
          case (nioPath, _) => Files.exists(nioPath) && !Files.isDirectory(nioPath)
        }.map {
          case (iof, m) => (LocalFileSystem.getInstance.findFileByNioFile(iof), m)
        }.filter {
          case (virtualFile, _) => virtualFile != null && virtualFile.exists && virtualFile.isValid
        }.map {
          case (virtualFile, message) =>
            // Line numbers above 1 are lowered by one, so 5 opens at index 4; 1 and lower pass
            // through unchanged.
            val lineNumber = message.getLine.toInt
            new Filter.Result(prevStart, entireLength - line.length, new OpenFileHyperlinkInfo(project, virtualFile, {
              if (lineNumber > 1) lineNumber - 1 else lineNumber
            }))
        }
        result
      }

      def highlightPrefixResult(prefix: String, color: Color): Filter.Result = {
        new Filter.Result(entireLength - line.length, entireLength - line.length + prefix.length, null,
          new TextAttributes(color, null, null, EffectType.BOXED, Font.PLAIN))
      }

      // Without coloring, the error link is the only result that can be produced.
      if (!settings.COLORED_CONSOLE) {
        return highlightErrorRef.orNull
      }
      PREDEFINED_STRINGS.get(trimmed).foreach { color =>
        return highlightPrefixResult(trimmed, color)
      }
      if (trimmed.startsWith(SUCCESS_PREFIX))
        return highlightPrefixResult(SUCCESS_PREFIX, JBColor.GREEN)

      if (trimmed.startsWith(WARNING_PREFIX))
        return highlightPrefixResult(WARNING_PREFIX, JBColor.YELLOW)
      if (trimmed.startsWith(INFO_PREFIX))
        return highlightPrefixResult(INFO_PREFIX, JBColor.GRAY)

      // The red boxed prefix is always returned. It is joined with a link when the message
      // resolves; otherwise the offset after the prefix and its leading blanks is stored for a
      // later line. Example: "[error]  x" of length 10 ending at offset 100 starts at 90, and 90 +
      // 7 + 2 = 99 is stored.
      if (trimmed.startsWith(ERROR_PREFIX)) {
        val prefixResult = new Filter.Result(entireLength - line.length, entireLength - line.length + ERROR_PREFIX.length,
          null, new TextAttributes(JBColor.RED, null, null, EffectType.BOXED, Font.PLAIN))
        return highlightErrorRef match {
          case Some(x) => new Filter.Result(util.Arrays.asList(prefixResult, x))
          case None =>
            // Counts the spaces and tabs that lead the text after the prefix, so a later link starts
            // at that text; the guard below resets it to 0 when it reaches the trimmed length.
            val lineStartLength = trimmed.stripPrefix(ERROR_PREFIX).takeWhile(c => c == ' ' || c == '\t').length
            val lineStartLength2 = if (lineStartLength >= trimmed.length) 0 else lineStartLength
            prevStart = entireLength - line.length + ERROR_PREFIX.length + lineStartLength2
            prefixResult
        }
      }
      // Lines with no known prefix get no highlighting.
      null
    }
  }
}
