// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.psi.impl.base): literal, reference and type PSI over parsed nodes.
package org.jetbrains.plugins.scala.lang.psi.impl.base

import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.psi.api.base.{ScLiteral, ScReference}
import org.jetbrains.plugins.scala.lang.psi.api.base.types.{ScSimpleTypeElement, ScTypeArgs}
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl

class ScLiteralImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScLiteral

class ScStringLiteralImpl(node: ASTNode, override val toString: String) extends ScalaPsiElementImpl(node) with org.jetbrains.plugins.scala.lang.psi.api.base.literals.ScStringLiteral

/** Resolves to the class registered under the reference's text as qualified name (see ScalaPsiManager). */
class ScStableCodeReferenceImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScReference {
  override def resolve(): com.intellij.psi.PsiElement =
    org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiManager.instance(getProject).getCachedClass(getResolveScope, getText).orNull
}

class ScSimpleTypeElementImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScSimpleTypeElement

class ScTypeArgsImpl(node: ASTNode) extends ScalaPsiElementImpl(node) with ScTypeArgs
