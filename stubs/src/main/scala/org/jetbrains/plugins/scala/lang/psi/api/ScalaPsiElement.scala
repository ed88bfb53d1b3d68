// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api): the base of Scala PSI and its visitor.
package org.jetbrains.plugins.scala.lang.psi.api

import com.intellij.psi.tree.{IElementType, TokenSet}
import com.intellij.psi.{PsiElement, PsiElementVisitor}
import org.jetbrains.plugins.scala.lang.psi.ElementScope
import org.jetbrains.plugins.scala.project.ProjectContext

import scala.reflect.ClassTag

trait ScalaPsiElement extends PsiElement {
  def projectContext: ProjectContext = ProjectContext(getProject)

  def elementScope: ElementScope = ElementScope(getProject, getResolveScope)

  def findChildrenByType(t: IElementType): Seq[PsiElement] = {
    val result = Seq.newBuilder[PsiElement]
    var c = getNode.getFirstChildNode
    while (c != null) { if (c.getElementType == t) result += c.getPsi; c = c.getTreeNext }
    result.result()
  }

  def findFirstChildByType(t: IElementType): Option[PsiElement] = Option(getNode.findChildByType(t)).map(_.getPsi)

  def findFirstChildByTypeScala[T <: PsiElement](t: IElementType): Option[T] = findFirstChildByType(t).map(_.asInstanceOf[T])

  def findChildByType[T >: Null <: PsiElement](t: IElementType): T = Option(getNode.findChildByType(t)).map(_.getPsi.asInstanceOf[T]).orNull

  def findLastChildByType(set: TokenSet): PsiElement = {
    var c = getNode.getLastChildNode
    while (c != null && !set.contains(c.getElementType)) c = c.getTreePrev
    if (c == null) null else c.getPsi
  }

  def findChild[T >: Null <: PsiElement : ClassTag]: Option[T] =
    getChildren.collectFirst { case t: T => t }

  def findChildrenByClass[T](clazz: Class[T]): Array[T] =
    getChildren.toSeq.filter(clazz.isInstance).map(clazz.cast).toArray(ClassTag[T](clazz))

  def findChildByClass[T](clazz: Class[T]): T =
    getChildren.find(clazz.isInstance).map(clazz.cast).getOrElse(null.asInstanceOf[T])

  protected def findChildByClassScala[T >: Null <: ScalaPsiElement](clazz: Class[T]): T = findChildByClass(clazz)

  protected def findChildrenByClassScala[T >: Null <: ScalaPsiElement](clazz: Class[T]): Array[T] = findChildrenByClass(clazz)

  def accept(visitor: ScalaElementVisitor): Unit = visitor.visitElement(this)

  def acceptChildren(visitor: ScalaElementVisitor): Unit = getChildren.foreach {
    case s: ScalaPsiElement => s.accept(visitor)
    case _ =>
  }

  def getSameElementInContext: PsiElement = this

  def thisContext: org.jetbrains.plugins.scala.lang.psi.types.Context = org.jetbrains.plugins.scala.lang.psi.types.Context(this)

  def isInCompiledFile: Boolean = false
}

class ScalaElementVisitor extends PsiElementVisitor {
  def visitScalaElement(element: ScalaPsiElement): Unit = visitElement(element)

  def visitMethodCallExpression(call: org.jetbrains.plugins.scala.lang.psi.api.expr.ScMethodCall): Unit = visitElement(call)
}
