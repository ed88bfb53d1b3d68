/*
 * Plain Scala PSI element over an AST node, adding no behaviour of its own.
 */
package com.intellij.scala.play.language.psi

import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl

class Play2ScalaPsiStub(node: ASTNode) extends ScalaPsiElementImpl(node) {

}
