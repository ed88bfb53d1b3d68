// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.expr): expression PSI over parsed nodes.
package org.jetbrains.plugins.scala.lang.psi.impl.expr

import com.intellij.lang.ASTNode
import com.intellij.psi.impl.source.tree.LazyParseablePsiElement
import com.intellij.psi.tree.ILazyParseableElementType
import com.intellij.psi.{PsiElement, PsiElementVisitor, ResolveResult}
import org.jetbrains.plugins.scala.lang.psi.api.expr._
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl
import com.intellij.psi.impl.file.PsiPackageImpl
import com.intellij.psi.{JavaPsiFacade, PsiClass, PsiPackage}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager
import org.jetbrains.plugins.scala.lang.resolve.{ResolvableReferenceExpression, ScalaResolveResult}
import org.jetbrains.plugins.scala.lang.resolve.processor.BaseProcessor

class ScReferenceExpressionImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScReferenceExpression with ResolvableReferenceExpression {
  override def accept(visitor: PsiElementVisitor): Unit = visitor.visitElement(this)

  /**
   * Scala resolve is not rebuilt; a qualified name resolves by what the project knows: a Scala package (its folders or the classes
   * known in it), a class known by its qualified name, then a method, field or inner class of the class its qualifier names.
   */
  def doResolve(ref: ResolvableReferenceExpression, processor: BaseProcessor, accessibilityCheck: Boolean): Array[ResolveResult] = {
    val project = getProject
    val manager = ScalaPsiManager.instance(project)
    def packageOrClasses(fqn: String): Seq[PsiElement] =
      Option(JavaPsiFacade.getInstance(project).findPackage(fqn)).orElse(Option.when(manager.hasPackage(fqn))(new PsiPackageImpl(project, fqn)))
        .map(org.jetbrains.plugins.scala.lang.psi.impl.ScPackageImpl(_)).toSeq ++
        manager.getCachedClasses(getResolveScope, fqn)
    val targets: Seq[PsiElement] = qualifier match {
      case None => packageOrClasses(refName)
      case Some(q: ScReferenceExpression) => q.resolve() match {
        case p: PsiPackage => packageOrClasses(p.getQualifiedName + "." + refName)
        case c: PsiClass =>
          val functions = c match {
            case t: ScTemplateDefinition => t.allFunctionsByName(refName).toSeq
            case _ => Seq.empty
          }
          (functions ++ c.findMethodsByName(refName, true)).distinct ++ c.getFields.filter(_.getName == refName) ++ c.getInnerClasses.filter(_.getName == refName)
        case _ => Seq.empty
      }
      case _ => Seq.empty
    }
    targets.map(new ScalaResolveResult(_)).toArray[ResolveResult]
  }

  override def multiResolve(incomplete: Boolean): Array[ResolveResult] = doResolve(this, new BaseProcessor {}, accessibilityCheck = true)

  def doResolve(processor: BaseProcessor, accessibilityCheck: Boolean): Array[ScalaResolveResult] =
    doResolve(this, processor, accessibilityCheck).collect { case r: ScalaResolveResult => r }

  /** Every kind: the stand-in does not narrow references by their place. */
  def getKinds(incomplete: Boolean, completion: Boolean = false): Set[org.jetbrains.plugins.scala.lang.resolve.ResolveTargets.Value] =
    org.jetbrains.plugins.scala.lang.resolve.ResolveTargets.values.toSet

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
