package com.intellij.scala.play.language.psi.light

import org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef.ScTypeDefinitionImpl
import org.jetbrains.plugins.scala.lang.psi.stubs.elements.wrappers.DummyASTNode

/**
 * Primary constructor of a template class wrapper; it has no text of its own.
 */
class DummyConstructor(owner: ScTypeDefinitionImpl[_]) extends ScalaPsiElementImpl(DummyASTNode) with ScPrimaryConstructor {
  override def getParent = owner

  override def getContainingFile = owner.getContainingFile
}
