/*
 * Makes a dynamic routing parameter act as a Scala reference pattern whose type is always
 * java.lang.String, which is looked up through the project's Scala PSI cache within the element's
 * resolve scope.
 */
package com.intellij.scala.play.language.psi.routing

import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.impl.base.patterns.ScReferencePatternImpl
import org.jetbrains.plugins.scala.lang.psi.types.result.{TypingContext, Failure, Success, TypeResult}
import org.jetbrains.plugins.scala.lang.psi.types.ScType
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager

class Play2DynamicRoutingElement(node: ASTNode) extends ScReferencePatternImpl(node) {
  override def getType(ctx: TypingContext): TypeResult[ScType] = {
    val cachedClass = ScalaPsiManager.instance(getProject).getCachedClass(getResolveScope, "java.lang.String")
    // A null lookup means String is not visible in this scope, so typing fails with this element
    // as the place.
    if (cachedClass != null) {
      Success(ScType.designator(cachedClass), Some(cachedClass))
    } else {
      Failure(s"Cannot find java.lang.String", Some(this))
    }
  }

  /**
   * The element itself serves as its name identifier.
   */
  override def nameId: PsiElement = this
}
