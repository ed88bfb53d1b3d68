// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.base): literal, reference and type PSI over parsed nodes.
package org.jetbrains.plugins.scala.lang.psi.impl.base

import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.api.base.{ScLiteral, ScReference}
import org.jetbrains.plugins.scala.lang.psi.api.base.types.{ScTypeArgs, ScTypeElement}
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl

class ScLiteralImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScLiteral

class ScStringLiteralImpl(node: ASTNode, override val toString: String) extends ScalaPsiElementImpl(node) with ScLiteral

class ScStableCodeReferenceImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScReference

class ScSimpleTypeElementImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScTypeElement

class ScTypeArgsImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScTypeArgs
