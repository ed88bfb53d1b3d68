package com.intellij.scala.play.language.psi.light

import org.jetbrains.plugins.scala.lang.psi.api.base.ScModifierList
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef.ScTypeDefinitionImpl
import org.jetbrains.plugins.scala.lang.psi.stubs.elements.wrappers.DummyASTNode
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl

/**
 * Modifier list of a template wrapper: templates are public final classes, as the wrapper says.
 */
class DummyModifierList(owner: ScTypeDefinitionImpl[_]) extends ScalaPsiElementImpl(DummyASTNode) with ScModifierList {
  override def hasModifierProperty(name: String): Boolean = owner.hasModifierProperty(name)

  override def getParent = owner

  override def getContainingFile = owner.getContainingFile
}
