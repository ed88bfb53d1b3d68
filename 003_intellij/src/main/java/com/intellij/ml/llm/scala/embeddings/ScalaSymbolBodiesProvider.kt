/*
 * Turns the result of symbols() on a Scala file into body entries that hold each symbol's name,
 * its file and its text range.
 */
package com.intellij.ml.llm.scala.embeddings

import com.intellij.ml.llm.embeddings.indexer.SymbolBodiesProvider
import com.intellij.ml.llm.embeddings.indexer.entities.IndexableSymbolBody
import com.intellij.util.indexing.FileContent
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile

class ScalaSymbolBodiesProvider : SymbolBodiesProvider {
  override fun extract(fileContent: FileContent): List<IndexableSymbolBody> {
    // Any PSI that is not a ScalaFile gives an empty list, so other languages add nothing to the
    // index.
    val scalaFile = fileContent.psiFile as? ScalaFile ?: return emptyList()
    return scalaFile.symbols().withNonEmptyNames { name, element ->
      IndexableSymbolBody(
        symbolName = name,
        file = fileContent.file,
        range = element.textRange,
      )
    }
  }
}
