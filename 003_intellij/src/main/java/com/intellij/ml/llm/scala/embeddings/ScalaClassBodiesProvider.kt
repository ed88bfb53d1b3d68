/*
 * Builds index entries for the type definitions of a Scala file. Each name that withNonEmptyNames
 * yields is paired with the source file and the definition's text range, so the class body can be
 * found again later.
 */
package com.intellij.ml.llm.scala.embeddings

import com.intellij.ml.llm.embeddings.indexer.ClassBodiesProvider
import com.intellij.ml.llm.embeddings.indexer.entities.IndexableClassBody
import com.intellij.util.indexing.FileContent
import org.jetbrains.plugins.scala.kotlin.util.asJava
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile

class ScalaClassBodiesProvider : ClassBodiesProvider {
  override fun extract(fileContent: FileContent): List<IndexableClassBody> {
    // If the PSI is not a ScalaFile, the file yields an empty list rather than an error.
    val scalaFile = fileContent.psiFile as? ScalaFile ?: return emptyList()
    return scalaFile.typeDefinitions().asJava().withNonEmptyNames { name, element ->
      IndexableClassBody(
        className = name,
        file = fileContent.file,
        range = element.textRange
      )
    }
  }
}
