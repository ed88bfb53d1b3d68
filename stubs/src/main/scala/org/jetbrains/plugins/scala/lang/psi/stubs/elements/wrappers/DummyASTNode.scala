// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.stubs.elements.wrappers.DummyASTNode): a node with no text.
package org.jetbrains.plugins.scala.lang.psi.stubs.elements.wrappers

import com.intellij.psi.TokenType
import com.intellij.psi.impl.source.tree.CompositeElement

object DummyASTNode extends CompositeElement(TokenType.DUMMY_HOLDER)
