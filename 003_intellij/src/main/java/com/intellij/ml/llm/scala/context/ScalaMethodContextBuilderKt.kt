/*
 * Turns Scala methods into one-line signature strings and readable return-type text.
 * signatureString cuts the method text where its body starts, using textUntilBody. For extension
 * methods, it also puts the owning extension clause in front, cut where that extension's own body
 * starts. returnTypeString renders a return type only when one is defined.
 */
@file:JvmName("ScalaMethodContextBuilderKt")

package com.intellij.ml.llm.scala.context

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.orEmpty
import com.intellij.ml.llm.privacy.extensions.privacySafe
import com.intellij.ml.llm.privacy.trustedStringBuilders.EMPTY
import com.intellij.ml.llm.privacy.trustedStringBuilders.privacyConst
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod

import org.jetbrains.plugins.scala.kotlin.util.orNull
import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScExtension
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScExtensionBody
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.types.Context
import org.jetbrains.plugins.scala.lang.psi.types.TypePresentationContext

// Text of the element up to the start of its body, joined into a single line.
private fun PsiElement.textUntilBody(body: PsiElement?): PSString {
  // With no body, the whole text is kept; otherwise the cut falls at the body's offset within its
  // parent element.
  val bodyStart = body?.startOffsetInParent ?: textLength
  // Newlines become spaces and trim drops the trailing blank, so "def f(a: Int) = " becomes "def
  // f(a: Int) =".
  return privacySafe.text.substring(0, bodyStart).replace("\n", " ".privacyConst).trim()
}

internal fun PsiMethod.signatureString(): PSString {
  // Extension methods get their extension clause plus a space as a prefix. If the owner or its
  // body can't be resolved, the prefix is empty.
  val extensionMethodsPrefix = if (this is ScFunction && isExtensionMethod) {
    (orNull(extensionMethodOwner()) as ScExtension?)?.let { extension ->
      val body = orNull(extension.extensionBody()) as ScExtensionBody?
      (extension.textUntilBody(body) + " ".privacyConst)
    }.orEmpty()
  }
  else {
    EMPTY
  }

  // Scala definitions give their body as an optional unwrapped by orNull; other methods use the
  // body property. Abstract declarations have no body and so keep their full text.
  val body = (if (this is ScFunctionDefinition) orNull(body()) else body) as PsiElement?
  return extensionMethodsPrefix + textUntilBody(body)
}

internal fun PsiMethod.returnTypeString(): String? = when (this) {
  is ScFunction -> {
    // The first branch, taken when no return type is defined, yields null. The second renders the
    // type with an empty presentation context.
    definedReturnType().fold(
      { null },
      { scType -> scType.presentableText(TypePresentationContext.emptyContext(), Context.Default()) },
    )
  }
  is ScPrimaryConstructor -> null
  else -> returnType?.presentableText
}
