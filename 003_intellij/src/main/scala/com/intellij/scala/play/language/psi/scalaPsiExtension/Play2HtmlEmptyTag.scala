/*
 * Wraps an AST node as a Scala PSI element that is also an XML element, typed through
 * Play2HtmlTypeOwner.
 */
package com.intellij.scala.play.language.psi.scalaPsiExtension

import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.api.expr.xml.ScXmlElement
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl

class Play2HtmlEmptyTag(node: ASTNode) extends ScalaPsiElementImpl(node) with ScXmlElement with Play2HtmlTypeOwner
