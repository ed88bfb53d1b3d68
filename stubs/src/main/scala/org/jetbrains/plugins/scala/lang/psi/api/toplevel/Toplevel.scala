// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.toplevel): packagings of Scala code.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel

import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition

trait ScPackaging extends ScalaPsiElement {
  def typeDefinitions: Seq[ScTypeDefinition] = getChildren.toSeq.collect { case t: ScTypeDefinition => t }

  def immediateTypeDefinitions: Seq[ScTypeDefinition] = typeDefinitions

  /** The name after the package keyword, as written. */
  def packageName: String = getText.stripPrefix("package").trim.takeWhile(c => c == '.' || Character.isJavaIdentifierPart(c))
}
