/*
 * Wraps an AST node in the Play2ScalaPsiStub base and adds no behaviour of its own.
 */
package com.intellij.scala.play.language.psi.routing

import com.intellij.lang.ASTNode
import com.intellij.scala.play.language.psi.Play2ScalaPsiStub

class Play2URIPath(node: ASTNode) extends Play2ScalaPsiStub(node) {

}
