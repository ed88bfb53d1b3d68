/*
 * Follows the same pattern for a given: a copy renamed to the placeholder is wrapped in its
 * containing type's declaration.
 */
package com.intellij.ml.llm.scala.refactorings

import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScGiven

object ScalaGivenContextCollector : ScalaNamedMemberContextCollector() {
  fun createContextPrompt(given: ScGiven, namePlaceholder: String): String {
    val copy = given.copy() as ScGiven
    copy.setName(namePlaceholder)
    return createContextPrompt(given, copy)
  }
}
