// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.expr): expression PSI over parsed nodes.
package org.jetbrains.plugins.scala.lang.psi.impl.expr

import com.intellij.lang.ASTNode
import com.intellij.psi.impl.source.tree.LazyParseablePsiElement
import com.intellij.psi.tree.ILazyParseableElementType
import com.intellij.psi.{PsiElement, PsiElementVisitor, ResolveResult}
import org.jetbrains.plugins.scala.lang.psi.api.expr._
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl
import org.jetbrains.plugins.scala.lang.resolve.ResolvableReferenceExpression
import org.jetbrains.plugins.scala.lang.resolve.processor.BaseProcessor

class ScReferenceExpressionImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScReferenceExpression with ResolvableReferenceExpression {
  override def accept(visitor: PsiElementVisitor): Unit = visitor.visitElement(this)

  def doResolve(ref: ResolvableReferenceExpression, processor: BaseProcessor, accessibilityCheck: Boolean): Array[ResolveResult] =
    ResolveResult.EMPTY_ARRAY

  override def multiResolve(incomplete: Boolean): Array[ResolveResult] = doResolve(this, new BaseProcessor {}, accessibilityCheck = true)

  override def resolve(): PsiElement = multiResolve(false) match {
    case Array(one) => one.getElement
    case _ => null
  }
}

class ScMethodCallImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScMethodCall

class ScGenericCallImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScGenericCall

class ScInfixExprImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScInfixExpr

class ScAssignmentImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScAssignment

class ScTypedExpressionImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScTypedExpression

class ScArgumentExprListImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScArgumentExprList

class ScBlockExprImpl(elementType: ILazyParseableElementType, buffer: CharSequence)
  extends LazyParseablePsiElement(elementType, buffer) with ScBlockExpr {
  // Declared here so that calls without a type argument pick the PSI form over the node's.
  override def findChildByType[T >: Null <: PsiElement](t: com.intellij.psi.tree.IElementType): T = super.findChildByType[T](t)
}
