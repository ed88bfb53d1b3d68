/*
 * Helpers for the Scala documentation support: a parent walk to the nearest documentable member,
 * and thin Interop wrappers for child and sibling traversal.
 */
@file:JvmName("LLMScalaDocumentationSupportKt")

package com.intellij.ml.llm.scala.doc

import com.intellij.ml.llm.scala.Interop
import com.intellij.psi.PsiElement
import com.intellij.psi.util.parents
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScDocCommentOwner
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember

fun findNearestDocTarget(element: PsiElement): PsiElement? {
  // Starts from the element itself, because parents(true) includes it, and returns null if no
  // non-local member owns doc comments.
  return element.parents(true)
    .filterIsInstance<ScDocCommentOwner>()
    .filterIsInstance<ScMember>()
    .firstOrNull { !it.isLocal }
}

internal fun PsiElement.children(): Sequence<PsiElement> = Interop.children(this).asSequence()

internal fun PsiElement.nextSiblingNotWhitespaceComment(): PsiElement? = Interop.getNextSiblingNotWhitespaceComment(this)
