/*
 * Hides a given's name on a copy, then lets the base wrap that copy in its enclosing type, found
 * through the untouched original.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.privacy.PSString
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScGiven

object ScalaGivenContextCollector : ScalaNamedMemberContextCollector() {
  fun createContextPrompt(given: ScGiven, namePlaceholder: String): PSString {
    val copy = given.copy().let({ it as ScGiven })
    copy.setName(namePlaceholder)
    return ScalaGivenContextCollector.createContextPrompt(given, copy)
  }
}
