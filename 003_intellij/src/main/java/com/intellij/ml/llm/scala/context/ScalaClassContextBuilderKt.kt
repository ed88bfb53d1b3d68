/*
 * Collects a Scala type definition's members as flat PSI element lists for context building.
 */
@file:JvmName("ScalaClassContextBuilderKt")

package com.intellij.ml.llm.scala.context

import com.intellij.psi.PsiElement
import org.jetbrains.plugins.scala.kotlin.util.asJava
import org.jetbrains.plugins.scala.kotlin.util.orNull
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScConstructorOwner
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition

internal fun ScTypeDefinition.fields(): List<PsiElement> {
  // One property declaration can declare several names, so each declaration is flattened into its
  // declared elements.
  val fields = properties().asJava().flatMap { it.declaredElements().asJava() }
  // Types that can own a constructor list their constructor parameters before body properties. If
  // the constructor is absent, only the properties are returned.
  if (this is ScConstructorOwner) {
    val constructor = constructor().orNull()
    val constructorFields = constructor?.valueParameters()?.asJava() ?: emptyList()
    return constructorFields + fields
  }
  else return fields
}

internal fun ScTypeDefinition.methods(): List<PsiElement> {
  val methods = functions().asJava()
  // Methods from the type's extension blocks are added after its ordinary functions.
  val extensionMethods = extensions().asJava().flatMap { it.extensionMethods().asJava() }
  return methods + extensionMethods
}
