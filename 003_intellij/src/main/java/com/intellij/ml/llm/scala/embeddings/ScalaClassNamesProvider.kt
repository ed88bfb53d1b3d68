/*
 * Produces name-only index entries for the type definitions of a Scala file. It follows the same
 * typeDefinitions and withNonEmptyNames path as the class bodies provider, but stores neither file
 * nor range.
 */
package com.intellij.ml.llm.scala.embeddings

import com.intellij.ml.llm.embeddings.indexer.ClassNamesProvider
import com.intellij.ml.llm.embeddings.indexer.entities.IndexableClassName
import com.intellij.util.indexing.FileContent
import org.jetbrains.plugins.scala.kotlin.util.asJava
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile

class ScalaClassNamesProvider : ClassNamesProvider {
  override fun extract(fileContent: FileContent): List<IndexableClassName> {
    val scalaFile = fileContent.psiFile as? ScalaFile ?: return emptyList()
    // The definition argument is ignored, and only the name reaches the entry.
    return scalaFile.typeDefinitions().asJava().withNonEmptyNames { name, definition ->
      IndexableClassName(className = name)
    }
  }
}
