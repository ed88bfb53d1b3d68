/*
 * Builds a prompt fragment for a Scala type definition with its name hidden. The fragment is the
 * package header, then a member-stripped copy of the type, then the companion treated the same way
 * after a blank line, if there is a companion. Each definition is copied, renamed to the
 * placeholder and stripped, in that order, so all edits land on the copy.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.orEmpty
import com.intellij.ml.llm.privacy.extensions.getPrivacySafe
import com.intellij.ml.llm.privacy.trustedStringBuilders.NL
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.plugins.scala.kotlin.util.orNull
import org.jetbrains.plugins.scala.lang.psi.api.base.ScReference
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariableDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor

object ScalaClassContextCollector {
  fun createContextPrompt(cls: ScTypeDefinition, namePlaceholder: String): PSString {
    val packageText = packageText(cls)
    val classText = typeDefText(cls, namePlaceholder)
    // The companion gets the same placeholder, so class and companion still pair by name in the
    // output; with no companion this part is empty.
    val companionTypeDefText = cls
      .baseCompanionTypeDefinition()
      .orNull()
      ?.let({ NL + NL + typeDefText(it, namePlaceholder) })
      .orEmpty()
    return packageText + classText + companionTypeDefText
  }
  
  private fun typeDefText(td: ScTypeDefinition, namePlaceholder: String): PSString {
    val tdWithoutMembers = td.copy().let({ renamed((it as ScTypeDefinition), namePlaceholder) }).let({ withoutMembers(it) })
    return (tdWithoutMembers as PsiNamedElement).getPrivacySafe().text
  }
  
  private fun renamed(typeDef: ScTypeDefinition, namePlaceholder: String): ScTypeDefinition {
    // oldName must be read before setName, otherwise the filter below would compare against the
    // placeholder.
    val oldName = typeDef.name()
    typeDef.setName(namePlaceholder)
    // point the references to the old name inside the definition at the placeholder
    PsiTreeUtil.findChildrenOfType(typeDef, ScReference::class.java)
      .filter({
                val refName = it.refName()
                refName == oldName
              })
      .forEach({ it.handleElementRename(namePlaceholder) })
    return typeDef
  }
  
  private fun withoutMembers(typeDef: ScTypeDefinition): ScTypeDefinition {
    typeDef.members().foreach({ clearMember(it) })
    return typeDef
  }
  
  /**
   * Keeps signatures and drops implementations: constructor parameters lose only their default
   * values, functions lose bodies, vals and vars lose initializers, and any other member is
   * deleted outright.
   */
  private fun clearMember(member: ScMember) {
    when (member) {
      is ScPrimaryConstructor -> {
        member.parameters().foreach({ it.getDefaultExpression().foreach({ it.delete()  }) })
      }
      is ScFunctionDefinition -> {
        member.body().foreach({ it.delete() })
      }
      is ScValueOrVariableDefinition -> {
        member.expr().foreach({ it.delete() })
      }
      else -> {
        member.delete()
      }
    }
  }
}
