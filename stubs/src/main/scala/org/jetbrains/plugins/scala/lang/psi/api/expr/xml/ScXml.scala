// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.api.expr.xml): XML expressions of Scala code.
package org.jetbrains.plugins.scala.lang.psi.api.expr.xml

import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression

trait ScXmlExpr extends ScExpression

trait ScXmlElement extends ScExpression

trait ScXmlStartTag extends org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement

trait ScXmlEndTag extends org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
