/*
 * Walks symbols() through withNonEmptyNames like the symbol bodies provider, but keeps only each
 * name and ignores the element.
 */
package com.intellij.ml.llm.scala.embeddings

import com.intellij.ml.llm.embeddings.indexer.SymbolNamesProvider
import com.intellij.ml.llm.embeddings.indexer.entities.IndexableSymbolName
import com.intellij.util.indexing.FileContent
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile

class ScalaSymbolNamesProvider : SymbolNamesProvider {
  override fun extract(fileContent: FileContent): List<IndexableSymbolName> {
    // A file whose PSI is not a ScalaFile contributes no entries.
    val scalaFile = fileContent.psiFile as? ScalaFile ?: return emptyList()
    return scalaFile.symbols().withNonEmptyNames { name, _ ->
      IndexableSymbolName(symbolName = name)
    }
  }
}
