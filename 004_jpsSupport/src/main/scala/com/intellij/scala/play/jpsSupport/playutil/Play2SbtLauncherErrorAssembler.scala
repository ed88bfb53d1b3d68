/*
 * Sorts sbt launcher output lines by prefix. Error lines are stored without "[error]"; until a
 * file is known, each is scanned for a Scala template location that sets the file name and line,
 * and once a line is known the next error line's length gives the column. Warnings are stored
 * stripped, and a project-loading-failure line sets needShowError.
 */
package com.intellij.scala.play.jpsSupport.playutil

class Play2SbtLauncherErrorAssembler {
  import Play2SbtLauncherErrorAssembler._

  private var fileWithErrorName : Option[String] = None
  private var errorLine : Option[Int] = None
  private var errorColumn : Option[Int] = None

  final val errorPrefix = "[error]"
  final val warningPrefix = "[warn]"
  final val failPrefix = "Project loading fail"

  var needShowError : Boolean = false

  val errorsEncountered = new collection.mutable.ListBuffer[String]
  val warningsEncountered = new collection.mutable.ListBuffer[String]

  /**
   * Returns true only for a failPrefix line. The location is captured once: after a file name is
   * set, later error lines can only fill in the column.
   */
  def filter(message: String) : Boolean = {
    if (message.startsWith(errorPrefix)){
      val stripedMessage = message.substring(errorPrefix.length)
      fileWithErrorName match {
        case Some(name) =>
          if (errorLine.isDefined && !errorColumn.isDefined)
            specifyErrorColumnNumber(stripedMessage)
        case None =>
          extractErrorLocation(stripedMessage)
      }
      errorsEncountered += stripedMessage
      false
    } else if (message.startsWith(warningPrefix)){
      warningsEncountered += message.substring(warningPrefix.length)
      false
    } else if (message.startsWith(failPrefix)) {
      needShowError = true
      true
    } else false
  }

  def getError : Option[String] = errorsEncountered.lastOption
  def getJoinedErrors = errorsEncountered.mkString("\n")
  def getErrorFile  : Option[String] = fileWithErrorName
  def getErrorLine  : Option[Int] = errorLine
  def getErrorColumn : Option[Int] = errorColumn

  private def extractErrorLocation(errorMessage : String) {
    errorMessage.indexOf(scalaExt) match {
      case -1 => //nothing to do
      case index =>
        def extractPlaneError(semicolonIndex : Int) {
          //todo: extract scala/java error
        }

        def extractTemplateError(templateExt : String) {
          // For " app/views/index.scala.html:12: x", index is 16, so this is 16+5+6+1 = 28; the
          // name is the trimmed text before 27 and the line is read from "12: x".
          val semicolonIndex = index + templateExt.length + scalaExt.length + 1

          fileWithErrorName = Some(errorMessage.substring(0, semicolonIndex - 1).trim())
          try {
            // With no leading digits, parsing the empty string throws; errorLine then stays None,
            // so no column is set later.
            val lineNumber = Integer.parseInt(errorMessage.substring(semicolonIndex).takeWhile(Character.isDigit(_)))
            errorLine = Some(lineNumber)
          }
          catch {
            case ex: NumberFormatException => //nothing to do
          }
        }

        // The template extension follows the Scala one: "index.scala.html".
        if (errorMessage.substring(index + scalaExt.length).startsWith(htmlTemplateExt))
          extractTemplateError(htmlTemplateExt)
        else if (errorMessage.substring(index + scalaExt.length).startsWith(xmlTemplateExt))
          extractTemplateError(xmlTemplateExt)
        else if (errorMessage.substring(0, index).endsWith(translatedTemplateExt))
          extractTemplateError("")
    }
  }

  private def specifyErrorColumnNumber(s : String) {
    // A stripped line "      ^" (length 7) gives column 6.
    errorColumn = Some(s.length-1)
  }
}

object Play2SbtLauncherErrorAssembler{
  private val scalaExt = ".scala"
  private val translatedTemplateExt = ".template"
  private val htmlTemplateExt = ".html"
  private val xmlTemplateExt = ".xml"
  private val scalaExtSemicolon = ".scala:"
  private val javaExtSemicolon = ".java:"
}
