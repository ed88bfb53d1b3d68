/*
 * Hides a type alias's name by renaming a copy to the placeholder, then passes the original, used
 * for its enclosing type, and the copy, used for its text, to the base.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.privacy.PSString
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScTypeAlias

object ScalaTypeAliasContextCollector : ScalaNamedMemberContextCollector() {
  fun createContextPrompt(typeAlias: ScTypeAlias, namePlaceholder: String): PSString {
    val typeAliasCopy = typeAlias.copy().let({ it as ScTypeAlias }).also({ it.setName(namePlaceholder) })
    return ScalaTypeAliasContextCollector.createContextPrompt(typeAlias, typeAliasCopy)
  }
}
