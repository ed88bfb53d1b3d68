/*
 * Represents a Play 2 template function as a Scala function definition that can also stand where a
 * template block is expected. Top-level status comes from the stub when present, otherwise from
 * whether the context is the template wrapper. A template part is a definition whose text starts
 * with "@". Such definitions report `implicit` from their name, and their only return usage is
 * their template block child. `nameId` always returns an identifier, using a fallback chain so
 * later resolution never receives null.
 */
package com.intellij.scala.play.language.psi.scalaPsiExtension

import _root_.com.intellij.lang.ASTNode
import _root_.com.intellij.openapi.diagnostic.Logger
import _root_.com.intellij.psi.stubs.NamedStub
import _root_.com.intellij.psi.PsiElement
import com.intellij.scala.play.language.psi.light.Play2TemplateWrapperBase
import org.jetbrains.annotations.Nullable
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementFactory._
import org.jetbrains.plugins.scala.lang.psi.impl.statements.ScFunctionDefinitionImpl
import org.jetbrains.plugins.scala.lang.psi.stubs.ScFunctionStub
import org.jetbrains.plugins.scala.lang.psi.stubs.elements.ScFunctionElementType

class Play2ScFunctionDefinition(@Nullable stub: ScFunctionStub[Play2ScFunctionDefinitionLike],
                                @Nullable nodeType: ScFunctionElementType[Play2ScFunctionDefinitionLike],
                                @Nullable node: ASTNode)
    extends ScFunctionDefinitionImpl[Play2ScFunctionDefinitionLike](stub, nodeType, node) with
  Play2ScFunctionDefinitionLike with
  AmbiguousBlockExpr{

  override def isTopLevel: Boolean =  byStubOrPsi(_.isTopLevel)(isTopLevelPsi)

  private def isTopLevelPsi = getContext.is[Play2TemplateWrapperBase[_]]

  /**
   * Lookup order: the identifier token, then the `this` keyword, then a new identifier built from
   * the stub's name. If all of these are missing, it logs an error and returns a synthetic "@"
   * identifier.
   */
  override def nameId: PsiElement = {
    val identifierNode = getNode.findChildByType(ScalaTokenTypes.tIDENTIFIER)
    val nameNode = if (identifierNode == null) getNode.findChildByType(ScalaTokenTypes.kTHIS)
    else identifierNode
    if (nameNode == null) {
      val funStub = getStub
      if (funStub != null) {
        return createIdentifier(funStub.asInstanceOf[NamedStub[_]].getName, projectContext).getPsi
      }
      // The logged text is cut to its first 300 characters, so large templates stay short in the
      // log.
      Play2ScFunctionDefinition.LOG.error("Play2 function : null both stub and identifier. My Text Length: " + getTextLength
        + " My Text Start: " + getText().take(300))
      return createIdentifier("@", projectContext).getPsi
    }
    nameNode.getPsi
  }

  /**
   * When a template block child exists, that block alone is the return usage. Otherwise the
   * inherited computation applies.
   */
  override def returnUsages: Set[ScExpression] = findChild[Play2ScBlockExpr].fold(super.returnUsages)(Set[ScExpression](_))

  override def isTemplatePart: Boolean = this.getNode.getText.startsWith("@")

  override def hasModifierProperty(name: String): Boolean = {
    // Only template parts whose name starts with "implicit" report `implicit`. Every other query
    // goes to the inherited check.
    if (isTemplatePart && this.name.startsWith("implicit")) {
      if (name == "implicit") return true
    }
    super.hasModifierProperty(name)
  }

  /**
   * Parameters join scope processing only when the function has a body.
   */
  override protected def shouldProcessParameters(lastParent: PsiElement): Boolean = body.nonEmpty
}

object Play2ScFunctionDefinition {
  private val LOG: Logger = Logger.getInstance("#com.intellij.scala.play.language.psi.scalaPsiExtension.Play2ScFunctionDefinition")
}

trait Play2ScFunctionDefinitionLike extends ScFunctionDefinition
