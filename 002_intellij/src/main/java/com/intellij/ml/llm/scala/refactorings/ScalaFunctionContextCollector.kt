/*
 * Renames a copy of a Scala function to the placeholder and hands it to the shared base, which
 * wraps it in its containing type; the original keeps its name.
 */
package com.intellij.ml.llm.scala.refactorings

import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction

@Suppress("UnstableApiUsage")
object ScalaFunctionContextCollector : ScalaNamedMemberContextCollector() {
  fun createContextPrompt(function: ScFunction, namePlaceholder: String): String {
    val functionCopy: ScFunction = function.copy() as ScFunction
    functionCopy.setName(namePlaceholder)
    return createContextPrompt(function, functionCopy)
  }
}
