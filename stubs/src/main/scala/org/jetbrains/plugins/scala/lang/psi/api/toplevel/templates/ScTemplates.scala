// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.toplevel.templates): extends blocks and template bodies of Scala code.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel.templates

import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement

trait ScTemplateBody extends ScalaPsiElement

trait ScExtendsBlock extends ScalaPsiElement {
  def templateBody: Option[ScTemplateBody] = Option(findChildByClass(classOf[ScTemplateBody]))

  def getOrCreateTemplateBody: ScTemplateBody = templateBody.orNull
}
