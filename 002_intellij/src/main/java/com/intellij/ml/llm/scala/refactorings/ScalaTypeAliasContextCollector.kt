/*
 * Builds a prompt for a type alias: a copy renamed to the placeholder is wrapped in its containing
 * type's declaration by the shared base, and the original alias is left unchanged.
 */
package com.intellij.ml.llm.scala.refactorings

import org.jetbrains.plugins.scala.lang.psi.api.statements.ScTypeAlias

@Suppress("UnstableApiUsage")
object ScalaTypeAliasContextCollector : ScalaNamedMemberContextCollector() {
  fun createContextPrompt(typeAlias: ScTypeAlias, namePlaceholder: String): String {
    val typeAliasCopy: ScTypeAlias = typeAlias.copy() as ScTypeAlias
    typeAliasCopy.setName(namePlaceholder)
    return createContextPrompt(typeAlias, typeAliasCopy)
  }
}
