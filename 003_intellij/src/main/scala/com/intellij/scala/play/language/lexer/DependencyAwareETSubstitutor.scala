/*
 * Lets an extension registered at the named point replace lexer element types; getAny gives the
 * first registered substitutor, or one that returns its input unchanged.
 */
package com.intellij.scala.play.language.lexer

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.tree.IElementType

abstract class DependencyAwareETSubstitutor {
  def substitute(original: IElementType): IElementType
}

object DependencyAwareETSubstitutor {
  private val EP_NAME: ExtensionPointName[DependencyAwareETSubstitutor] = ExtensionPointName.create("org.intellij.scala.dependencyAwareETSubstitutor")

  private val mock = new DependencyAwareETSubstitutor {
    override def substitute(original: IElementType): IElementType = original
  }

  def getAny: DependencyAwareETSubstitutor = {
    val all = EP_NAME.getExtensionList
    // When several are registered, only the first in getExtensionList is used.
    if (all.isEmpty) mock else all.get(0)
  }
}
