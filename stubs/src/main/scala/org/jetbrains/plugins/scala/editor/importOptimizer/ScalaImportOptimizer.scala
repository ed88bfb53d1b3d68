// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.editor.importOptimizer): the Scala import optimizer and the import text it writes.
package org.jetbrains.plugins.scala.editor.importOptimizer

import com.intellij.lang.ImportOptimizer
import com.intellij.psi.{PsiComment, PsiElement, PsiFile, PsiWhiteSpace}
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.ScImportStmt

/** One import: the qualifier before the last dot, the names taken, the renamed ones (name -> new name), and a wildcard. */
case class ImportInfo(prefixQualifier: String, singleNames: Set[String], renames: Map[String, String] = Map.empty, hasWildcard: Boolean = false)

case class ImportTextGenerationOptions(spacesInImports: Boolean = false)

class ScalaImportOptimizer extends ImportOptimizer {
  def getImportTextCreator: ScalaImportOptimizer.ImportTextCreator = new ScalaImportOptimizer.ImportTextCreator

  /** Which imports are unused needs the Scala plugin's resolve, which the stand-in host does not have: the file stays as it is. */
  override def processFile(file: PsiFile): Runnable = () => ()

  /** An element that ends a group of imports: anything but an import, whitespace or a comment. */
  protected def isImportDelimiter(psi: PsiElement): Boolean =
    !psi.isInstanceOf[ScImportStmt] && !psi.isInstanceOf[PsiWhiteSpace] && !psi.isInstanceOf[PsiComment]

  override def supports(file: PsiFile): Boolean = file.getLanguage == ScalaLanguage.INSTANCE
}

object ScalaImportOptimizer {
  class ImportTextCreator {
    /** "import a.b.C", or "import a.b.{C, D => E, _}" for several names, renames or a wildcard. */
    def getImportText(importInfo: ImportInfo, options: ImportTextGenerationOptions): String = {
      val names = importInfo.singleNames.toSeq.sorted ++
        importInfo.renames.toSeq.sorted.map { case (name, newName) => s"$name => $newName" } ++
        (if (importInfo.hasWildcard) Seq("_") else Seq.empty)
      val selectors =
        if (names.size == 1 && importInfo.renames.isEmpty) names.head
        else if (options.spacesInImports) names.mkString("{ ", ", ", " }")
        else names.mkString("{", ", ", "}")
      s"import ${importInfo.prefixQualifier}.$selectors"
    }
  }
}
