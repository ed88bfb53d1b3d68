package com.intellij.scala.play.language.psi.scalaPsiExtension

import com.intellij.psi.PsiElement

/**
 * Block expression that is always treated as part of the template.
 */
trait AmbiguousBlockExpr extends PsiElement {
  /**
   * By default, every block mixing this in counts as template.
   */
  def isTemplatePart: Boolean = true
}
