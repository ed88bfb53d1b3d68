// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl): Scala PSI over a composite node.
package org.jetbrains.plugins.scala.lang.psi.impl

import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement

class ScalaPsiElementImpl(node: ASTNode) extends ASTWrapperPsiElement(node) with ScalaPsiElement {
  override def toString: String = getClass.getSimpleName + "(" + node.getElementType + ")"
}
