/*
 * Builds prompt text for a Scala type definition: an optional package line, then a copy of the
 * type cut down to member signatures with its name replaced by a placeholder, then the companion
 * treated the same way if one exists. Only copies are edited, so the original definition stays
 * unchanged.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.scala.orNull
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariableDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition

@Suppress("UnstableApiUsage")
object ScalaClassContextCollector {
  fun createContextPrompt(cls: ScTypeDefinition, namePlaceholder: String): String {
    val packageStatement = cls.getPackage()?.fullPackageName()?.let { "package $it\n\n" } ?: ""
    val originalName = cls.identifyingElement?.text ?: ""
    val classCopy = cls.copy() as ScTypeDefinition
    classCopy.clearTypeDef()
    // Plain text replacement changes every occurrence, not just the declaration: with name Foo and
    // placeholder X, a member named FooUtil also becomes XUtil.
    val classStatement = classCopy.text.replace(originalName, namePlaceholder)

    // The companion is renamed using the class's original name, so both stubs show the same
    // placeholder.
    val companionStatement = (cls.baseCompanion().orNull()?.copy() as? ScTypeDefinition)?.let { companionClsCopy ->
      companionClsCopy.clearTypeDef()
      "\n\n" + companionClsCopy.text.replace(originalName, namePlaceholder)
    } ?: ""

    return packageStatement + classStatement + companionStatement
  }

  // Keeps only member signatures: bodies, initializers and default values are removed
  private fun ScTypeDefinition.clearTypeDef() {
    members().foreach(::clearMember)
  }

  private fun clearMember(member: ScMember) {
    // The primary constructor is kept and loses only its default values; any member kind not
    // listed here is deleted entirely.
    when (member) {
      is ScPrimaryConstructor -> {
        member.parameters().foreach { classParam ->
          classParam.defaultExpression.foreach { expr -> expr.delete() }
        }
      }
      is ScFunctionDefinition -> member.body().foreach { body -> body.delete() }
      is ScValueOrVariableDefinition -> member.expr().foreach { body -> body.delete() }
      else -> member.delete()
    }
  }
}
