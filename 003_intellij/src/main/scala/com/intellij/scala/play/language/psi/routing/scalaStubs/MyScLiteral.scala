/*
 * A final Scala string literal element whose toString is the given string, which is also passed to
 * the base constructor.
 */
package com.intellij.scala.play.language.psi.routing.scalaStubs

import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.impl.base.ScStringLiteralImpl

final class MyScLiteral(node: ASTNode, override val toString: String) extends ScStringLiteralImpl(node, toString) {

}
