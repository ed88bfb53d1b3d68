/*
 * Wraps a snippet of Scala code in the headers of its enclosing class, trait, object, function,
 * extension and val/var members, outermost first, so the snippet reads as placed in its real
 * scope. The header of each supported member opens a brace and one indent level of tabSize spaces.
 * The callback receives the indent for the innermost level, and the braces are closed in reverse
 * order. Unsupported members are skipped and add no level.
 */
@file:JvmName("ScalaVariableContextCollectorKt")

package com.intellij.ml.llm.scala.refactorings

import com.intellij.application.options.CodeStyle
import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.privacySafe
import com.intellij.ml.llm.privacy.joinToString
import com.intellij.ml.llm.privacy.trustedStringBuilders.ConcatenateBuilder
import com.intellij.ml.llm.privacy.trustedStringBuilders.EMPTY
import com.intellij.ml.llm.privacy.trustedStringBuilders.privacyConst
import com.intellij.ml.llm.scala.privacy.extensions.privacySafe
import com.intellij.ml.llm.scala.privacy.extensions.privacySafeScala
import org.jetbrains.plugins.scala.ScalaFileType
import org.jetbrains.plugins.scala.kotlin.util.asJava
import org.jetbrains.plugins.scala.kotlin.util.orNull
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScExtension
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValue
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariableDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScClass
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTrait

internal fun ScalaPsiElement.contextWithParentMembers(
  elementContext: (indent: PSString) -> PSString
): PSString {
  val members = RefactoringUtils.parentMembersTopDown(this).asJava()
  if (members.isEmpty()) {
    // With no enclosing members the snippet gets an empty indent and no wrapping.
    return elementContext(EMPTY)
  }

  var indentLevel = 0
  val contextPrefix = ConcatenateBuilder()
  val contextSuffix = ConcatenateBuilder()
  // The indent width follows the project's Scala tab size, but it is always made of spaces.
  val tabSize = CodeStyle.getSettings(project).getTabSize(ScalaFileType.INSTANCE)
  for (member in members) {
    // A skipped member neither opens a brace nor raises the level, so the braces stay balanced.
    val prefix = member.memberPrefix() ?: continue
    contextPrefix
      .append(indent(indentLevel, tabSize)).append(prefix)
      .append(""" {
      |""".trimMargin().privacyConst)
    indentLevel++
  }
  // One closing brace for each header that was opened, innermost first. With two headers and
  // tabSize 2 the suffix is "  }\n}\n", and the snippet was indented by 4.
  for (level in indentLevel - 1 downTo 0) {
    contextSuffix
      .append(indent(level, tabSize))
      .append("""}
        |""".trimMargin().privacyConst)
  }
  // A line break separates the snippet from the first closing brace, since the joined snippet has
  // no trailing newline.
  return """%s%s
    |%s""".trimMargin().privacyConst.format(
    contextPrefix.toPSString(),
    elementContext(indent(indentLevel, tabSize)),
    contextSuffix.toPSString()
  )
}

private fun indent(level: Int, tabSize: Int) = " ".privacyConst.repeat(level * tabSize)

/**
 * Headers show only a signature, never a body. For functions this is the name and return type,
 * without parameters.
 */
private fun ScMember.memberPrefix(): PSString? {
  return when (this) {
    is ScClass -> "class %s".privacyConst.format(privacySafeScala.scName)
    is ScTrait -> "trait %s".privacyConst.format(privacySafeScala.scName)
    is ScObject -> "object %s".privacyConst.format(privacySafeScala.scName)
    is ScFunction -> {
      "def %s: %s =".privacyConst.format(privacySafeScala.scName, privacySafe.returnTypeText)
    }
    is ScExtension -> {
      // All clause texts are joined with no separator inside one pair of parentheses. When the
      // clauses are missing, "(x: Any)" is used instead.
      val clausesText: PSString = clauses().orNull()?.clauses()?.asJava()
        ?.joinToString(separator = EMPTY,
                       prefix = "(".privacyConst,
                       postfix = ")".privacyConst,
                       transform = { it.privacySafe.text })
        ?: "(x: Any)".privacyConst
      "extension %s".privacyConst.format(clausesText)
    }
    is ScValueOrVariableDefinition -> {
      val prefix = if (this is ScValue) "val ".privacyConst else "var ".privacyConst
      // The pattern list text stands for the names, for example "val (a, b) =".
      prefix.plus(pList().privacySafe.text).plus(" =".privacyConst)
    }
    else -> null
    // others are not supported for now
  }
}
