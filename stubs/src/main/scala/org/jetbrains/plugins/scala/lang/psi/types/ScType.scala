// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.types): types of Scala code; type inference is not rebuilt, a type is the class it designates.
package org.jetbrains.plugins.scala.lang.psi.types

import com.intellij.psi.{PsiClass, PsiElement, PsiType}
import org.jetbrains.plugins.scala.lang.psi.ElementScope
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression

trait ScType {
  def presentableText(implicit context: TypePresentationContext, typeContext: Context = Context.Default): String = canonicalText

  def canonicalText: String

  /**
   * Conformance is plain equality here, so a subclass does not conform to its superclass, unlike
   * in the Scala plugin.
   */
  def conforms(other: ScType)(implicit context: Context): Boolean = this == other

  def extractClass(implicit context: Context): Option[PsiClass] = None

  def toPsiType(implicit scope: ElementScope): PsiType = new PsiType(canonicalText)
}

case class ScDesignatorType(element: PsiClass) extends ScType {
  override def canonicalText: String = Option(element.getQualifiedName).getOrElse(element.getName)

  override def extractClass(implicit context: Context): Option[PsiClass] = Some(element)
}

case class ScParameterizedType(designator: ScType, typeArguments: Seq[ScType]) extends ScType {
  override def canonicalText: String = designator.canonicalText + typeArguments.map(_.canonicalText).mkString("[", ", ", "]")
}

object ScalaType {
  def designator(element: PsiClass): ScType = ScDesignatorType(element)
}

final class Context(val place: PsiElement)

object Context {
  def apply[T <: PsiElement](place: T): Context = new Context(place)

  val Default: Context = Context(null)
}

case class TypePresentationContext(place: PsiElement)

object TypePresentationContext {
  implicit def fromElement(element: PsiElement): TypePresentationContext = TypePresentationContext(element)
}

object Compatibility {
  class Expression(val expr: ScExpression)
}
