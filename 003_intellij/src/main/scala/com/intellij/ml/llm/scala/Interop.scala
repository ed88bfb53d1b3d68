/*
 * Wraps Scala plugin extension methods as plain calls whose results suit Java-style callers:
 * absent Options become null and Scala iterators become Java iterators.
 */
package com.intellij.ml.llm.scala

import com.intellij.psi.{PsiClass, PsiElement}
import org.jetbrains.annotations.{NotNull, Nullable}
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.types.result.{TypeResult, TypeResultExt}
import org.jetbrains.plugins.scala.lang.psi.types.{Context, ScType, ScTypeExt, TypePresentationContext}

import scala.jdk.CollectionConverters.IteratorHasAsJava

object Interop {

  @NotNull
  private[scala] def typeText[E <: ScalaPsiElement](@NotNull element: E, fn: E => TypeResult): String =
    // getOrAny falls back to the Any type when the type can't be computed, so a failed result
    // still yields text. The text is rendered canonically, relative to the element's own context.
    fn(element).getOrAny.canonicalText(TypePresentationContext(element), Context.Default)

  @Nullable
  private[scala] def getNextSiblingNotWhitespaceComment(element: PsiElement): PsiElement =
    element.getNextSiblingNotWhitespaceComment

  @NotNull
  private[scala] def children(element: PsiElement): java.util.Iterator[PsiElement] =
    element.children.asJava

  @Nullable
  private[scala] def extractClass(tpe: ScType): PsiClass =
    // Gives null when the type has no class behind it.
    tpe.extractClass(Context.Default).orNull
}
