/*
 * Builds a MethodContext for Scala method-like elements and returns null for anything else. It
 * collects the privacy-wrapped source text and name, the signature and return type strings, the
 * nearest enclosing template definition, the language display name and the named parameters. The
 * includeClassContext flag is passed through unchanged, and usages are searched for only when
 * gatherUsages is set.
 */
package com.intellij.ml.llm.scala.context

import com.intellij.ml.llm.context.MethodContext
import com.intellij.ml.llm.context.methodbuilder.MethodContextBuilder
import com.intellij.ml.llm.java.findUsages
import com.intellij.ml.llm.privacy.extensions.getPrivacySafe
import com.intellij.ml.llm.scala.privacy.extensions.getPrivacySafeScala
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNameIdentifierOwner
import com.intellij.psi.util.PsiTreeUtil
import org.jetbrains.plugins.scala.kotlin.util.asJava
import org.jetbrains.plugins.scala.lang.psi.api.base.ScMethodLike
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

class ScalaMethodContextBuilder : MethodContextBuilder {
  override fun getMethodContext(psiElement: PsiElement, includeClassContext: Boolean, gatherUsages: Boolean): MethodContext? {
    if (psiElement is ScMethodLike) {
      val code = psiElement.getPrivacySafe().text
      val methodName = psiElement.getPrivacySafeScala().scName
      val signature = psiElement.signatureString()
      // The strict flag skips psiElement itself, so the nearest template above it is taken; for a
      // method with no enclosing template this is null.
      val containingClass = PsiTreeUtil.getParentOfType(psiElement, ScTemplateDefinition::class.java, true)
      val language = psiElement.language.getPrivacySafe()
      val returnType = psiElement.returnTypeString()
      // Parameters whose name() is null are left out.
      val parameters = psiElement.parameters().asJava().mapNotNull { it.name() }

      val usages = if (gatherUsages) {
        // The usage search runs only on request; otherwise an empty list goes into the context.
        findUsages(psiElement as PsiNameIdentifierOwner)
      } else listOf()

      return MethodContext(
        psiElement,
        code,
        methodName,
        signature,
        containingClass,
        language.displayName,
        returnType,
        parameters,
        includeClassContext,
        usages,
      )
    }
    return null
  }
}
