/*
 * Turns sbt console output, fed one line at a time, into JPS compiler messages. Mutable fields
 * hold the message being built between calls. An error starts with a header line carrying the file
 * and line number, and the next lines carry source text and a caret. processMessage returns a
 * message once it is complete, and the call after that clears the state. Warning and info lines
 * each become a message at once, and a change of kind returns any unfinished message first.
 */
package com.intellij.scala.play.jpsSupport.playutil

import com.intellij.scala.play.jpsSupport.Play2TemplateJpsBuilder
import org.jetbrains.jps.incremental.messages.{BuildMessage, CompilerMessage}

/**
 * Turns the lines of sbt compiler output into compiler messages.
 */

class Play2SbtCompilerMessageProcessor {
  import BuildMessage.Kind
  import Play2SbtCompilerMessageProcessor._

  /**
   * These fields last across processMessage calls, and clear resets them on the first call after
   * ready is set.
   */
  private var fileWithErrorName: Option[String] = None
  private var errorLine: Option[Int] = None
  private var errorColumn: Option[Int] = None
  private var messageBody: String = ""
  private var needShowError: Boolean = false
  private var ready: Boolean = false
  /**
   * -1 means no error header has been read yet, and a positive value counts the error lines still
   * expected.
   */
  private var linesRemaining: Int = -1
  private var lastKind: Option[String] = None
  private var messageType: Option[Kind] = None

  def messageIsReady: Boolean = ready

  def hasErrors: Boolean = needShowError

  def processMessage(messageText: String): Seq[CompilerMessage] = {
    if (messageIsReady) clear()

    // The quit prompt line is not parsed; the message built so far is returned and errors are
    // flagged.
    if (messageText.contains("(q)uit")) {
      needShowError = true
      return Seq(getCurrentMessage)
    }

    val (stripedMessage, mTpe) = if (messageText.startsWith(ERROR_PREFIX)) {
      needShowError = true
      (messageText.substring(ERROR_PREFIX.length), Kind.ERROR)
    } else if (messageText.startsWith(WARNING_PREFIX)) {
      (messageText.substring(WARNING_PREFIX.length), Kind.WARNING)
    } else if (messageText.startsWith(INFO_PREFIX)) {
      (messageText.substring(INFO_PREFIX.length), Kind.INFO)
    } else {
      (messageText, Kind.INFO)
    }

    // a change of the message kind flushes the message collected so far
    val oldMessage = if (messageType.exists(_ != mTpe)) getCurrentMessage else null
    messageType = Some(mTpe)

    val newMessage: Option[CompilerMessage] = mTpe match {
      case Kind.ERROR =>
        linesRemaining match {
          case -1 =>
            // A summary line such as "2 errors found" is not read as a header, so linesRemaining
            // stays -1 and nothing is returned.
            if (!isErrorSummaryMessage(stripedMessage)) {
              val (fileName, line, column, body, remaining) = extractMessageInfo(stripedMessage)
              fileWithErrorName = fileName
              errorLine = line
              errorColumn = column
              messageBody = body
              linesRemaining = remaining
            }
            if (linesRemaining == 0) {
              ready = true
              Some(getCurrentMessage)
            } else
              None
          // The last expected line is the caret line; "    ^" keeps its indent, so the column is
          // 4.
          case 1 =>
            linesRemaining = 0
            ready = true
            errorColumn = extractMessageColumn(stripedMessage)
            messageBody += "\n" + stripedMessage
            Some(getCurrentMessage)
          case _ =>
            linesRemaining -= 1
            // Middle lines are appended, and the body gains one leading newline the first time
            // through.
            messageBody = (if (messageBody.startsWith("\n")) messageBody else "\n" + messageBody) + "\n" + stripedMessage
            None
        }
      case _ =>
        ready = true
        messageBody = stripedMessage
        Some(getCurrentMessage)
    }

    if (oldMessage == null) newMessage.toSeq else oldMessage +: newMessage.toSeq
  }

  private def extractMessageInfo(stripedMessage: String): (Option[String], Option[Int], Option[Int], String, Int) = {
    val semicolon = ':'

    def noLine(fileName: String, addLines: Int) = {
      (Some(fileName), None, None, stripedMessage, addLines)
    }

    // For " /a/b.scala:12: type mismatch" the search starts at index 4 and finds the colon after
    // the file name, then reads 12 as the line with two lines to follow. With no such colon, the
    // header is complete by itself.
    val nameInd = stripedMessage.indexOf(semicolon, 4)
    if (nameInd != -1) {
      val fileName = stripedMessage.substring(0, nameInd).trim
      val lineInd = stripedMessage.indexOf(semicolon, nameInd + 1)
      // A routes error is followed by one line, and other files by two: the source line and the
      // caret.
      val addLines = if (fileName.endsWith("routes")) 1 else 2

      // A line number is read only when at most four characters sit between the colons; text that
      // isn't a number gives no line.
      if (lineInd != -1 && lineInd - nameInd <= 5) {
        try {
          (Some(fileName), Some(stripedMessage.substring(nameInd + 1, lineInd).toInt), None, stripedMessage, addLines)
        }
        catch {
          case _: NumberFormatException => noLine(fileName, addLines)
        }
      } else
        noLine(fileName, addLines)
    }
    else
      (None, None, None, stripedMessage, 0)
  }

  private def extractMessageColumn(stripedMessage: String): Option[Int] = {
    if (stripedMessage.trim == "^")
      Some(stripedMessage.length - 1)
    else
      None
  }

  private def isErrorSummaryMessage(stripedMessage: String): Boolean = {
    stripedMessage.trim.endsWith("one error found") ||
      stripedMessage.trim.endsWith("errors found")
  }

  /**
   * -1 marks each position that is unknown.
   */
  private def getCurrentMessage: CompilerMessage = new CompilerMessage(Play2TemplateJpsBuilder.getName, messageType.getOrElse(Kind.INFO),
    messageBody, fileWithErrorName.orNull, -1L, -1L, -1L, errorLine.map(_.toLong).getOrElse(-1L), errorColumn.map(_.toLong).getOrElse(-1L))

  private def clear() {
    ready = false
    fileWithErrorName = None
    errorLine = None
    errorColumn = None
    messageBody = ""
    linesRemaining = -1
    lastKind = None
    messageType = None
  }
}

object Play2SbtCompilerMessageProcessor {
  private val ERROR_PREFIX = "[error]"
  private val WARNING_PREFIX = "[warn]"
  private val INFO_PREFIX = "[info]"
}
