/*
 * Builds a VariableContext for a Scala parameter or for an element declared by a val/var
 * statement, and returns null for anything else. getVariableContext picks the signature text and
 * an owner element for each case. The shared getContext extension then fills in the type, the
 * owner's enclosing method-like and template definitions, and usages when asked.
 */
package com.intellij.ml.llm.scala.context

import com.intellij.ml.llm.context.VariableContext
import com.intellij.ml.llm.context.variablebuilder.VariableContextBuilder
import com.intellij.ml.llm.java.findUsages
import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.privacySafe
import com.intellij.ml.llm.scala.privacy.extensions.privacySafeScala
import com.intellij.psi.PsiElement
import com.intellij.psi.util.parentOfType

import org.jetbrains.plugins.scala.lang.psi.api.base.ScMethodLike
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariable
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScNamedElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScTypedDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

class ScalaVariableContextBuilder : VariableContextBuilder {
  override fun getVariableContext(
    psiElement: PsiElement,
    includeMethodContext: Boolean,
    includeClassContext: Boolean,
    gatherUsages: Boolean,
  ): VariableContext? {
    return when {
      (psiElement is ScParameter) -> {
        // A parameter's signature is its own text, and owner() supplies the element from which
        // method and class lookups start.
        psiElement.getContext(
          psiElement.privacySafe.text,
          psiElement.owner(),
          includeMethodContext,
          includeClassContext,
          gatherUsages)
      }
      (psiElement is ScTypedDefinition) -> {
        // Only elements that the nearest enclosing val/var actually declares qualify. In "val (a,
        // b) = p", both a and b pass and share the whole statement text as their signature. An
        // element that the statement doesn't declare yields null.
        psiElement.parentOfType<ScValueOrVariable>()
          ?.takeIf { valueOrVariable ->
            valueOrVariable.declaredElements().contains(psiElement)
          }?.let { valueDeclaration ->
            psiElement.getContext(
              valueDeclaration.privacySafe.text,
              valueDeclaration,
              includeMethodContext,
              includeClassContext,
              gatherUsages)
          }
      }
      else -> null
    }
  }

  /**
   * Because withSelf is true, an owner that is itself method-like becomes the method context. The
   * class search begins above the owner. Usages are collected only when gatherTargetUsages is set;
   * otherwise the list is empty.
   */
  private fun ScNamedElement.getContext(
    name: PSString,
    owner: PsiElement,
    gatherMethodContext: Boolean,
    gatherClassContext: Boolean,
    gatherTargetUsages: Boolean,
  ) = VariableContext(
    variable = this,
    signature = name,
    type = privacySafeScala.typeText,
    methodContext = owner.parentOfType<ScMethodLike>(withSelf = true),
    classContext = owner.parentOfType<ScTemplateDefinition>(),
    targetUsages = if (gatherTargetUsages) this.findUsages() else emptyList(),
    gatherMethodContext = gatherMethodContext,
    gatherClassContext = gatherClassContext)
}
