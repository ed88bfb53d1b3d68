/*
 * Types a template-part block as the HTML class, found by the project's configured fully qualified
 * name in the element's resolve scope. Otherwise the inherited type applies.
 */
package com.intellij.scala.play.language.psi.scalaPsiExtension

import com.intellij.psi.PsiClass
import com.intellij.scala.play.util.ProjectLanguageImportsUtil
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScBlock
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager
import org.jetbrains.plugins.scala.lang.psi.types.ScalaType
import org.jetbrains.plugins.scala.lang.psi.types.result.TypeResult

trait Play2HtmlTypeOwner extends ScBlock with AmbiguousBlockExpr {
  this: ScalaPsiElement =>

  def getHtmlType: PsiClass = {
    // Null when no class with that name exists in the resolve scope.
    ScalaPsiManager.instance(getProject).getCachedClass(getResolveScope, myTypeFqn).orNull
  }

  override protected def innerType: TypeResult = {
    if (isTemplatePart && getHtmlType != null) {
      Right(ScalaType.designator(getHtmlType))
    } else {
      super.innerType
    }
  }

  /**
   * Computed once per element, on first use.
   */
  lazy private val myTypeFqn = ProjectLanguageImportsUtil.getInstance(getProject).getHtmlTypeFqn
}
