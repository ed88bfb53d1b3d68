/*
 * Represents a Scala block expression inside a Play 2 template and adapts block typing, name
 * resolution and import insertion to template rules. The key decision is `isTemplatePart`, which
 * looks at the parent node: an ambiguous template element, an `if` or `match` right after the
 * template expression-start token, or an argument of a method call that follows that token.
 * `innerType`, `processDeclarations` and `needCheckExpectedType` each branch on that answer.
 * `insertFirstImport` picks where a new import goes from the surrounding structure: a template
 * data node, the template wrapper, or a template function definition.
 */
package com.intellij.scala.play.language.psi.scalaPsiExtension

import _root_.com.intellij.psi.scope.PsiScopeProcessor
import _root_.com.intellij.psi.tree.ILazyParseableElementType
import _root_.com.intellij.psi.{PsiElement, ResolveState}
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.light.Play2TemplateWrapperBase
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.psi.api.expr._
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.imports.ScImportStmt
import org.jetbrains.plugins.scala.lang.psi.impl.expr.ScBlockExprImpl
import org.jetbrains.plugins.scala.lang.psi.types.api.FunctionType
import org.jetbrains.plugins.scala.lang.psi.types.result._

final class Play2ScBlockExpr(elementType: ILazyParseableElementType, buffer: CharSequence)
  extends ScBlockExprImpl(elementType, buffer) with Play2TemplateImportHolder with Play2HtmlTypeOwner {

  override def toString: String = "Play2BlockExpression"

  override def isPartialFunction: Boolean = caseClauses.isDefined

  override def isTemplatePart: Boolean = {
    // If the call has a previous sibling, the answer is whether that sibling is the
    // expression-start token. Only a call with no previous sibling defers to an enclosing
    // `ScMethodCall`, so in a curried call such as `a(x)(y)` the outer call, which has the token
    // before it, decides.
    def walkUpMultArgsMethodCall(methodCall: ScMethodCall): Boolean = Option(methodCall.getPrevSibling)
      .map(_.getNode.getElementType == Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START)
      .getOrElse {
        methodCall.getContext match {
          case m: ScMethodCall => walkUpMultArgsMethodCall(m)
          case _ => false
        }
      }

    getParent match {
      // The parent must itself be a template part, and then it counts only if it is a wrapper or a
      // template function, or if this block's text begins with "@".
      case ambg: AmbiguousBlockExpr if ambg.isTemplatePart => ambg match {
        case _: Play2TemplateWrapperBase[_] => true
        case f: Play2ScFunctionDefinition => true
        case _ if this.getFirstChild.textMatches("@") => true
        case _ => false
      }

      case (_ : ScIf | _ : ScMatch) =>
        Option(getParent.getPrevSibling)
          .exists(_.getNode.getElementType == Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START)
      // A block passed as an argument counts only when the call chain that owns the argument list
      // starts at an expression-start token.
      case l: ScArgumentExprList => l.getContext match {
        case c: ScMethodCall => walkUpMultArgsMethodCall(c)
        case _ => false
      }

      case _ => false

    }
  }

  override protected def innerType: TypeResult = {

    def abstractInnerType = super[Play2HtmlTypeOwner].innerType

    // A function-expression child keeps its parameter types and gets the owner's type as its
    // result type. For example, a block typed `Int => String` becomes `Int => <owner type>`. A
    // child that is not a function expression or not a function type falls back to the owner's
    // type.
    def tryPlay2InnerType = findChildByClass(classOf[ScFunctionExpr]) match {
      case expr: ScFunctionExpr => expr.`type`() match {
        case Right(x) =>
          FunctionType.unapply(x)(thisContext) match {
            case Some((_, params)) => Right(FunctionType(abstractInnerType.get, params)(elementScope, thisContext))
            case _ => abstractInnerType
          }
        case _ => abstractInnerType
      }
      case _ => abstractInnerType
    }

    // Template blocks not placed right after an expression start take the owner's type,
    // except for case clauses and arguments of "defining"
    if (!Option(getPrevSibling).exists(_.getNode.getElementType == Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START)
      && isTemplatePart) {
      // Blocks made of case clauses keep ordinary Scala typing.
      if (this.findChildByType(ScalaElementType.CASE_CLAUSES) != null) {
        super[ScBlockExprImpl].innerType
      } else (this.getParent match {
        case l: ScArgumentExprList => Option(l.getParent).collect {
          case c: ScMethodCall => c.deepestInvokedExpr.textMatches("defining")
        }
        case _ => None
      }) getOrElse {
        // A parent that is not an argument list, or a call that is not "defining", gives false,
        // which selects the Play typing.
        false
      } match {
        case true => super[ScBlockExprImpl].innerType
        case false => tryPlay2InnerType
      }
    }
    else {
      super[ScBlockExprImpl].innerType
    }
  }

  override protected def insertFirstImport(importSt: ScImportStmt, anchor: PsiElement): PsiElement = {
    // The import goes right after the function's parameter clauses, or before this block if there
    // are none. A function outside a wrapper uses the holder's default placement.
    def insertForFunction(fun: Play2ScFunctionDefinition, importSt: ScImportStmt, anchor: PsiElement): PsiElement = {
      fun.getParent match {
        case _: Play2TemplateWrapperBase[_] => fun.findFirstChildByType(ScalaElementType.PARAM_CLAUSES) match {
          case Some(e) => fun.addAfter(importSt, e)
          case None => fun.addBefore(importSt, this)
        }
        case _ => super[Play2TemplateImportHolder].insertFirstImport(importSt, anchor)
      }
    }

    addAtWithWsToImport(importSt)

    getParent match {
      case p if p != null && p.getNode.getElementType == Play2TemplateElementTypes.SCALA_DATA => p.addAfter(importSt, null)
      case p: Play2TemplateWrapperBase[_] => p.findFirstChildByType(Play2ASTTokens.PLAY_2_FUN_DEF) match {
        case Some(f: Play2ScFunctionDefinition) => insertForFunction(f, importSt, anchor)
        case _ => super[Play2TemplateImportHolder].insertFirstImport(importSt, anchor)
      }
      case f: Play2ScFunctionDefinition => f.getParent match {
        case p: Play2TemplateWrapperBase[_] => insertForFunction(f, importSt, anchor)
        case _ => super[Play2TemplateImportHolder].insertFirstImport(importSt, anchor)
      }
      // When there is no template context, the import goes right after the block's first child.
      case _ => this.addAfter(importSt, this.getFirstChild)
    }
  }

  /**
   * True when the block sits directly in the template wrapper, in a function defined directly in
   * the wrapper, or when its grandparent is a template data node.
   */
  def isTopStatement: Boolean = {
    this.getParent match {
      case _: Play2TemplateWrapperBase[_] => true
      case f: Play2ScFunctionDefinition => f.getParent match {
        case _: Play2TemplateWrapperBase[_] => true
        case _ => false
      }
      case _ => this.getParent.getParent.getNode.getElementType == Play2TemplateElementTypes.SCALA_DATA
    }
  }

  override def processDeclarations(processor: PsiScopeProcessor, state: ResolveState, lastParent: PsiElement, place: PsiElement): Boolean = {
    // The inherited declarations are processed first, and a false result stops resolution at once.
    if (!super[ScBlockExprImpl].processDeclarations(processor, state, lastParent, place)) return false
    if (isTemplatePart) {
      val children = getChildren
      // Only the third child is checked. If it is a function expression, its parameters are passed
      // to the processor, and `forall` stops with false at the first parameter the processor
      // rejects.
      if (children.length > 2) {
        children(2) match {
          case func: ScFunctionExpr => func.parameters.forall(e => processor.execute(e, state))
          case _ => true
        }
      } else true
    } else true
  }

  /**
   * Non-template blocks always check the expected type. Template blocks check it only when they
   * contain a function expression.
   */
  override def needCheckExpectedType: Boolean = {
    if (!isTemplatePart) return true
    findFirstChildByType(ScalaElementType.FUNCTION_EXPR) match {
      case Some(_: ScFunctionExpr) => true
      case _ => false
    }
  }
}
