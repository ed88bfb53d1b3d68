/*
 * Supplies the declarations related to a Scala member as code snippets, read under a read action.
 * Elements that are not ScMember yield an empty list rather than null.
 */
package com.intellij.ml.llm.scala.testGeneration

import com.intellij.ml.llm.codeGeneration.testGeneration.RelatedDeclarationsProvider
import com.intellij.ml.llm.core.promptlog.CodeSnippet
import com.intellij.openapi.application.readAction
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember

class ScalaRelatedDeclarationsProvider : RelatedDeclarationsProvider {

  override suspend fun getRelatedDeclarations(element: PsiElement): List<CodeSnippet>? = readAction {
    if (element is ScMember) ScalaContextCollector.findRelatedDeclarations(element)
    else emptyList()
  }
}
