// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.base.types): type elements of Scala code.
package org.jetbrains.plugins.scala.lang.psi.api.base.types

import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.types.result.{Failure, TypeResult}

trait ScTypeElement extends ScalaPsiElement {
  def `type`(): TypeResult = Failure("Types are not inferred by the stand-in host", projectContext)

  def typeElement: Option[ScTypeElement] = Some(this)
}

trait ScSimpleTypeElement extends ScTypeElement {
  def reference: Option[org.jetbrains.plugins.scala.lang.psi.api.base.ScReference] =
    getChildren.collectFirst { case r: org.jetbrains.plugins.scala.lang.psi.api.base.ScReference => r }
}

trait ScTypeArgs extends ScalaPsiElement {
  def typeArguments: Seq[ScTypeElement] = getChildren.toSeq.collect { case t: ScTypeElement => t }
}
