/*
 * Models a dynamic segment of a Play routes path as a Scala reference pattern, so the segment
 * binds a name that other code can resolve. Its type is the String class found in the element's
 * resolve scope, and declaration processing passes that type on. References come only from
 * registered contributors.
 */
package com.intellij.scala.play.language.psi.routing

import com.intellij.lang.ASTNode
import com.intellij.psi.scope.PsiScopeProcessor
import com.intellij.psi.{ContributedReferenceHost, PsiElement, PsiReferenceService, ResolveState}
import com.intellij.scala.play.Play2Bundle
import org.jetbrains.plugins.scala.lang.psi.ScalaPsiUtil
import org.jetbrains.plugins.scala.lang.psi.api.base.patterns.ScReferencePattern
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementFactory.createWildcardPattern
import org.jetbrains.plugins.scala.lang.psi.impl.base.patterns.ScPatternImpl
import org.jetbrains.plugins.scala.lang.psi.impl.{ScalaPsiElementImpl, ScalaPsiManager}
import org.jetbrains.plugins.scala.lang.psi.types.result.{Failure, TypeResult}
import org.jetbrains.plugins.scala.lang.psi.types.{ScType, ScalaType}

class Play2DynamicRoutingElement(node: ASTNode) extends ScalaPsiElementImpl(node) with ScPatternImpl with ScReferencePattern with ContributedReferenceHost {
  // Dynamic route parts are always typed as java.lang.String
  override def `type`(): TypeResult = {
    // The String class comes from the project's class cache for this scope. If it is not found, a
    // localized Failure is returned instead of an exception.
    ScalaPsiManager.instance(getProject).getCachedClass(getResolveScope, "java.lang.String") match {
      case Some(clazz) => Right(ScalaType.designator(clazz))
      case _ => Failure(Play2Bundle.message("cannot.find.java.lang.string"), projectContext)
    }
  }

  /**
   * The whole element acts as its own name identifier.
   */
  override def nameId: PsiElement = this

  /**
   * Matching always succeeds, whatever the scrutinee type.
   */
  override def isIrrefutableForImpl(scrutineeType: ScType, deep: Boolean): Boolean = true

  override def toString: String = "ReferencePattern: " + name

  override def getReferences = PsiReferenceService.getService.getContributedReferences(this)

  override def processDeclarations(processor: PsiScopeProcessor,
                                   state: ResolveState,
                                   lastParent: PsiElement,
                                   place: PsiElement): Boolean = {
    // The computed type is passed along as is, so a failed String lookup reaches this helper as a
    // Failure.
    ScalaPsiUtil.processImportLastParent(processor, state, place, lastParent, `type`())
  }

  override def delete() {
    // Putting a wildcard in place of the removed node keeps the enclosing pattern well formed.
    replace(createWildcardPattern(projectContext))
  }

  /**
   * Both parents define getOriginalElement, so the reference-pattern version is picked explicitly.
   */
  override def getOriginalElement: PsiElement = super[ScReferencePattern].getOriginalElement
}
