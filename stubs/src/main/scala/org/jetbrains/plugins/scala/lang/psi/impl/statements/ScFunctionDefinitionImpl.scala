// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.statements.ScFunctionDefinitionImpl).
package org.jetbrains.plugins.scala.lang.psi.impl.statements

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl
import org.jetbrains.plugins.scala.lang.psi.stubs.ScFunctionStub
import org.jetbrains.plugins.scala.lang.psi.stubs.elements.ScFunctionElementType

/**
 * A function over a node, named by its identifier token; byStubOrPsi reads from the stub when one
 * is given.
 */
class ScFunctionDefinitionImpl[F <: ScFunctionDefinition](stub: ScFunctionStub[F], nodeType: ScFunctionElementType[F], node: ASTNode)
  extends ScalaPsiElementImpl(node) with ScFunctionDefinition {

  def getStub: ScFunctionStub[F] = stub

  def byStubOrPsi[R](byStub: ScFunctionStub[F] => R)(byPsi: => R): R = if (stub != null) byStub(stub) else byPsi

  override def nameId: PsiElement = findChildByType[PsiElement](ScalaTokenTypes.tIDENTIFIER)

  protected def shouldProcessParameters(lastParent: PsiElement): Boolean = true
}
