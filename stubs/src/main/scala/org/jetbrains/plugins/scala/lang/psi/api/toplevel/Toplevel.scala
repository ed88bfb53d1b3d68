// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.toplevel): packagings of Scala code.
package org.jetbrains.plugins.scala.lang.psi.api.toplevel

import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition

/** A named declaration; its name context is the member or parameter that declares it. */
trait ScNamedElement extends ScalaPsiElement with com.intellij.psi.PsiNamedElement {
  def nameContext: com.intellij.psi.PsiElement = Iterator.iterate[com.intellij.psi.PsiElement](this)(_.getParent).takeWhile(_ != null).collectFirst {
    case m: org.jetbrains.plugins.scala.lang.psi.api.statements.ScMember => m
    case p: org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter => p
  }.getOrElse(this)
}

trait ScPackaging extends ScalaPsiElement {
  def typeDefinitions: Seq[ScTypeDefinition] = getChildren.toSeq.collect { case t: ScTypeDefinition => t }

  def immediateTypeDefinitions: Seq[ScTypeDefinition] = typeDefinitions

  /** The name after the package keyword, as written. */
  def packageName: String = getText.stripPrefix("package").trim.takeWhile(c => c == '.' || Character.isJavaIdentifierPart(c))
}
