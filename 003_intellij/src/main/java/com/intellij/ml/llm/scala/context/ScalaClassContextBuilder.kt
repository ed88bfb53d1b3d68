/*
 * Builds the generic class context for chat features from a Scala type definition. It combines the
 * privacy-filtered source text and name, the methods and fields found by the helper extensions,
 * the supertypes' qualified names and, if asked, the type's usages.
 */
package com.intellij.ml.llm.scala.context

import com.intellij.ml.llm.context.ClassContext
import com.intellij.ml.llm.context.classbuilder.ClassContextBuilder
import com.intellij.ml.llm.java.findUsages
import com.intellij.ml.llm.java.privacy.extensions.privacySafe
import com.intellij.ml.llm.scala.privacy.extensions.privacySafeScala
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.scala.kotlin.util.asJava
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition

class ScalaClassContextBuilder : ClassContextBuilder {

  override fun getClassContext(psiElement: PsiElement, gatherUsages: Boolean): ClassContext? {
    // Any element that is not a Scala type definition yields null.
    if (psiElement !is ScTypeDefinition) return null
    val classText = psiElement.privacySafe.text
    val name = psiElement.privacySafeScala.scName
    val methodDeclarations = psiElement.methods()
    val fieldDeclarations = psiElement.fields()
    // Supertypes with no qualified name are dropped, so superClasses can be shorter than the
    // supers list.
    val supers = psiElement.supers().asJava().mapNotNull { it.privacySafe.qualifiedName }.toList()
    // The usage search runs only when gatherUsages is true; otherwise usages is an empty list.
    val usages = if (gatherUsages) psiElement.findUsages() else emptyList()
    return ClassContext(
      psiClass = psiElement,
      text = classText,
      name = name,
      methods = methodDeclarations,
      fields = fieldDeclarations,
      superClasses = supers,
      usages = usages
    )
  }
}
