/*
 * Marker PSI node for a route's URI path, adding no behaviour.
 */
package com.intellij.scala.play.language.psi.routing

import com.intellij.lang.ASTNode
import com.intellij.scala.play.language.psi.Play2ScalaPsiStub

class Play2URIPath(node: ASTNode) extends Play2ScalaPsiStub(node)
