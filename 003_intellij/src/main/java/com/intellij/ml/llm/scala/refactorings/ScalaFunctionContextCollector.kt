/*
 * Hides a function's name by renaming a copy to the placeholder, then passes the original, used
 * for its enclosing type, and the copy, used for its text, to the base.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.privacy.PSString
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction

object ScalaFunctionContextCollector : ScalaNamedMemberContextCollector() {
  fun createContextPrompt(function: ScFunction, namePlaceholder: String): PSString {
    val functionCopy = function.copy().let({ it as ScFunction }).also({ it.setName(namePlaceholder) })
    return ScalaFunctionContextCollector.createContextPrompt(function, functionCopy)
  }
}
