// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.base.patterns): patterns of Scala code.
package org.jetbrains.plugins.scala.lang.psi.api.base.patterns

import com.intellij.psi.{PsiElement, PsiNamedElement}
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.types.ScType
import org.jetbrains.plugins.scala.lang.psi.types.result.TypeResult

trait ScPattern extends ScalaPsiElement {
  def `type`(): TypeResult

  /**
   * Always false here; the plugin checks the pattern against the scrutinee type.
   */
  def isIrrefutableForImpl(scrutineeType: ScType, deep: Boolean): Boolean = false
}

trait ScReferencePattern extends ScPattern with PsiNamedElement with org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScNamedElement {
  def nameId: PsiElement

  def name: String = nameId.getText

  override def getName: String = name

  override def setName(name: String): PsiElement = this

  override def getOriginalElement: PsiElement = this
}
