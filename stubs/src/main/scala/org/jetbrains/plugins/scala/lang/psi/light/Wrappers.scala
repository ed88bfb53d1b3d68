// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.light): Java views of Scala classes and functions.
package org.jetbrains.plugins.scala.lang.psi.light

import com.intellij.psi.{PsiClass, PsiMethod}
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

abstract class PsiClassWrapper(val definition: ScTemplateDefinition) extends PsiClass

object PsiClassWrapper {
  def unapply(wrapper: PsiClassWrapper): Option[ScTemplateDefinition] = Some(wrapper.definition)
}

abstract class ScFunctionWrapper(val delegate: ScFunction) extends PsiMethod

object ScFunctionWrapper {
  def unapply(wrapper: ScFunctionWrapper): Option[ScFunction] = Some(wrapper.delegate)
}
