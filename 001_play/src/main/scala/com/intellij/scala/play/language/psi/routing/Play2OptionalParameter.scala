/*
 * PSI node for an optional parameter in a routing file whose type is computed as Option[String]
 * rather than by the inherited generic-call typing. Both classes come from the cached class lookup
 * in the element's resolve scope.
 */
package com.intellij.scala.play.language.psi.routing

import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.types.result.{Success, TypeResult, TypingContext}
import org.jetbrains.plugins.scala.lang.psi.types.{ScParameterizedType, ScType}
import org.jetbrains.plugins.scala.lang.psi.impl.expr.ScGenericCallImpl
import com.intellij.psi._
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager

class Play2OptionalParameter(node: ASTNode) extends ScGenericCallImpl(node) {
  private def getStringClass: PsiClass = {
    ScalaPsiManager.instance(getProject).getCachedClass(getResolveScope, "java.lang.String")
  }

  private def getOptionClass: PsiClass = {
    ScalaPsiManager.instance(getProject).getCachedClass(getResolveScope, "scala.Option")
  }

  /**
   * If either String or Option cannot be found in scope, the for-comprehension yields None and
   * typing falls back to the superclass result.
   */
  protected override def innerType(ctx: TypingContext): TypeResult[ScType] = {

    (for (
      stringType <- Option(getStringClass).map(ScType.designator);
      optionClass <- Option(getOptionClass)
    ) yield {
      Success(
        ScParameterizedType(
          ScType.designator(optionClass),
          Seq(stringType)
        ),
        Some(optionClass)
      )

    }).getOrElse(super.innerType(ctx))
  }

  override def toString() = "Play2OptionalParameter"
}
