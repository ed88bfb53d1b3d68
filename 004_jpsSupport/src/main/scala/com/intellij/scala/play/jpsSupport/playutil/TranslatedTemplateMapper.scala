package com.intellij.scala.play.jpsSupport.playutil

import java.io.File
import java.util

import org.jetbrains.jps.model.JpsProject
import org.jetbrains.jps.model.module.JpsModuleSourceRoot
import scala.collection.JavaConverters._
import scala.collection._
import scala.io.Source

/**
 * Maps positions in the translated scala file (VIRTUAL file)
 * back to the original source of the template
 *
 * @param translatedTemplatePath Path to the template.scala file
 * @param referenceProject Needed to get the context of sourceRoots, etc.
 */
class TranslatedTemplateMapper(private[this] val translatedTemplatePath: String,
                               private[this] val referenceProject: JpsProject) {
  private def constructRelativeFile(root: JpsModuleSourceRoot, relativePath: String, ext: String) =
    new File(root.getFile, s"views${File.separator}$relativePath$ext")

  /**
   * Collected once at construction.
   */
  private val sourceRoots: mutable.Buffer[JpsModuleSourceRoot] = referenceProject.getModules.asScala.flatMap(_.getSourceRoots.asScala)

  //Holds the offset tables parsed from the translated template
  private object FileIndexHolder {
    //This table will store the actual mappings
    // The key is the offset start in the translated source,
    // delta between them determines the offset in the template source
    private[this] val offsetsTable = new util.TreeMap[Int, Int]()
    // Key == line number in template, value == line number in source template
    private[this] val templateToSourceTable = new util.TreeMap[Int, Int]()

    //Internal mutable fields to keep the state: used for lazy calculation
    private[this] var lineOffsetsList: mutable.ListBuffer[Int] = new mutable.ListBuffer[Int]()
    /**
     * lastModified never returns -1, so the first check fails and forces a parse.
     */
    private[this] var timestamp: Long = -1

    /**
     * Splits the string into map entries,
     * and sequentially adds them into specified table
     */
    private[this] def fill(offsetsString: String, prefix: String, table: util.TreeMap[Int, Int]) {
      // Cleared first so that re-parsing a changed file leaves no stale entries.
      table.clear()
      offsetsString.stripPrefix(prefix).trim.split('|').foreach { entry =>
        val pair = entry.split("->")
        // Entries without exactly one "->" are skipped, and non-numeric ones are dropped in the
        // catch below.
        if (pair.length == 2) try {
          table.put(Integer.parseInt(pair(0)), Integer.parseInt(pair(1)))
        } catch {
          case _: NumberFormatException =>
        }
      }
    }

    /**
     * Finds the most appropriate offset for the offset in the template
     */
    def findBest(offset: Int): Option[Int] = {
      Option(offsetsTable.floorKey(offset)) match {
        // floorKey picks the nearest entry at or below the offset, and the distance past it is
        // carried over. Example: entry 100->40 and offset 105 give 45. Offsets below the first key
        // give None.
        case Some(a) => Some(offsetsTable.get(a) + (offset - a))
        case None => None
      }
    }

    /**
     * Finds the most appropriate source line for the templateSource line
     *
     * @param line source template line
     * @return Option.Empty, if corresponding line was not found
     */
    def findBestLine(line: Int): Option[Int] = {
      Option(templateToSourceTable.floorKey(line)) match {
        case Some(a) => Some(templateToSourceTable.get(a) + (line - a))
        case None => None
      }
    }

    /**
     * Fills the offsets table with the form of
     * prefix + List[originalOffset->templateOffset]
     *
     * @param offsetsString string of offsets to destructure
     */
    def fillOffsetsTable(offsetsString: String) {
      fill(offsetsString, "MATRIX:", offsetsTable)
    }

    /**
     * Fills the translated template lines to source template lines
     */
    def fillTemplateToSource(offsetsString: String) {
      fill(offsetsString, "LINES:", templateToSourceTable)
    }

    /**
     * Checks, if the timestamp of current table is the same, as the provided one.
     *
     * @param test - the timestamp to test against
     * @return - `true`, if the table timestamp equals to `test`
     */
    def checkTimestamp(test: Long): Boolean = {
      test == timestamp
    }

    /**
     * Sets the currently processed file lastModified tag to use in future timestamp checks
     *
     * @param newTimestamp - timestamp to set
     */
    def setTimestamp(newTimestamp: Long) {
      timestamp = newTimestamp
    }

    /**
     * Converts line number to it's starting offset
     * in the translated template file
     *
     * @param lineNumber - line number
     * @return - optional value of the corresponding line offset
     */
    def lineToOffset(lineNumber: Int): Option[Int] = {
      lineOffsetsList.lift(lineNumber)
    }

    /**
     * Finds the starting offset of the first line that begins after the given offset
     * NOTE: No pressure to use it, probably won't be ever needed
     *
     * @param offset - offset of an element in the file
     * @return - the starting offset of the following line, or nothing
     */
    def offsetToLine(offset: Int): Option[Int] = {
      for (lineOffset <- lineOffsetsList) {
        if (lineOffset > offset) {
          return Some(lineOffset)
        }
      }
      None
    }

    /**
     * Keep the new mutable list of translated template line offsets
     */
    def fillLineNumberOffsets(newOffsets: mutable.ListBuffer[Int]) {
      lineOffsetsList = newOffsets
    }
  }

  /**
   * Calculates and fills the offsets table from the translated template file
   */
  private[this] def extractOffsetsTable(): Unit = if (translatedTemplate.isDefined) {
    //Remap the tables, if only the newer file provided
    val source = Source.fromFile(translatedTemplatePath)
    // Closed however the reading ends: at the generated block, at the end of the file or on an error.
    try {
      var tableStart: Boolean = false
      //Iterate line by line
      val i = source.getLines()
      var line: String = null
      // Starts with 0 so that index n holds the start offset of line n, counting from 0.
      val lineNumberOffsetsList = mutable.ListBuffer[Int](0)
      while (i.hasNext) {
        line = i.next()
        //getLines strips the line terminators, so they are not counted here
        lineNumberOffsetsList += lineNumberOffsetsList.last + line.length
        if (tableStart) {
          if ("-- GENERATED --" == line.trim) {
            //Read the rest of the generated block
            while (i.hasNext) {
              line = i.next().trim
              if (line.startsWith("MATRIX")) {
                //Fill in the offsets table
                FileIndexHolder.fillOffsetsTable(line)
                //Save lineOffsetsList for a future use
                FileIndexHolder.fillLineNumberOffsets(lineNumberOffsetsList)
                //Save the timestamp of the processed file
                FileIndexHolder.setTimestamp(translatedTemplate.get.lastModified())
              } else if (line.startsWith("LINES")) {
                FileIndexHolder.fillTemplateToSource(line)
              }
            }
            // Line offsets stop at the marker line, because lines of the generated block are never
            // added to the list.
            return
          }
        }
        if ("/*" == line.trim) {
          tableStart = true
        }
      }
    } finally source.close()
  }

  /**
   * Calculates the translation tables, if they weren't calculated yet
   */
  private[this] def ensureIndexValid() = translatedTemplate match {
    case Some(translatedTemplateFile) if !FileIndexHolder.checkTimestamp(translatedTemplateFile.lastModified()) =>
      extractOffsetsTable()
    case _ =>
  }

  /**
   * Existence is checked only once and then cached.
   */
  lazy val translatedTemplate: Option[File] = {
    val file = new File(translatedTemplatePath)
    if (file.exists()) Some(file) else None
  }

  /**
   * @return The base template file (under views/ directory)
   */
  lazy val sourceTemplate: Option[File] = {
    //First, find the file within source roots
    val rootFileOption = sourceRoots.collectFirst { case root
      // The first source root whose canonical path prefixes the template path wins.
      if translatedTemplatePath.startsWith(root.getFile.getCanonicalPath) => root.getFile
    }

    //Then, try to resolve the file relative to views in root/views
    rootFileOption match {
      case Some(rootFile) => {
        for {
          //All views' roots are one of the top-level directories
          viewsFile <- rootFile.listFiles(Play2JPSUtil.exactMatchFilter("views")).find {
            //The view directory should always contain "html" sub-package
            _.listFiles(Play2JPSUtil.exactMatchFilter("html")).length > 0
          }
          //Get the relative path to the base directory of the context
          relativePath = translatedTemplatePath stripPrefix
            // Alphanumeric infix methods bind more loosely than +, so the prefix is the whole
            // views/html/ path and the suffix is stripped afterwards. Example:
            // .../views/html/foo/bar.template.scala becomes foo/bar, which is looked up as
            // root/views/foo/bar.scala.html.
            viewsFile.getAbsolutePath + File.separator + "html" + File.separator stripSuffix
            ".template.scala"
          resultingFile <- sourceRoots.collectFirst {
            case root if constructRelativeFile(root, relativePath, ".scala.html").exists() =>
              constructRelativeFile(root, relativePath, ".scala.html")
          }
        } yield resultingFile
      }
      case None => None
    }
  }

  def mapToPair(line: Int, column: Int): Option[(Int, Int)] = {
    map(line, column) match {
      case Some(offset) => {
        // The column is the offset minus the recorded start of line i, using 0 when that line has
        // no recorded start.
        FileIndexHolder.findBestLine(line).map(i => (i, offset - FileIndexHolder.lineToOffset(i).getOrElse(0)))
      }
      case None => None
    }
  }

  def map(line: Int, column: Int): Option[Int] = {
    if (line == 0) return Some(0)
    ensureIndexValid()
    FileIndexHolder.lineToOffset(line - 1) match {
      case Some(a) => map(a + column + line - 1)
      case None => None
    }
  }

  def map(offset: Int): Option[Int] = {
    ensureIndexValid()
    FileIndexHolder.findBest(offset)
  }
}
