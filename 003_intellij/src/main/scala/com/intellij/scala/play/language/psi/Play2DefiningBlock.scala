/*
 * Wraps an AST node as a Scala PSI element, adding no members.
 */
package com.intellij.scala.play.language.psi

import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl

class Play2DefiningBlock(node: ASTNode) extends ScalaPsiElementImpl(node) {
}
