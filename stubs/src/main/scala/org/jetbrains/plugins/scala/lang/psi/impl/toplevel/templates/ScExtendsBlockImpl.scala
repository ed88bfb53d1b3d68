// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.toplevel.templates.ScExtendsBlockImpl).
package org.jetbrains.plugins.scala.lang.psi.impl.toplevel.templates

import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.templates.ScExtendsBlock
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl

/**
 * The class body is empty in this stub, unlike the Scala plugin's class, which implements the
 * extends block's members.
 */
class ScExtendsBlockImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScExtendsBlock
