// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.parser): the node types of Scala code.
package org.jetbrains.plugins.scala.lang.parser

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.{ICompositeElementType, IElementType, ILazyParseableElementType}
import org.jetbrains.plugins.scala.ScalaLanguage

class ScalaElementType(debugName: String) extends IElementType(debugName, ScalaLanguage.INSTANCE)

object ScalaElementType {
  val REFERENCE_EXPRESSION = new ScalaElementType("Reference expression")
  val REFERENCE = new ScalaElementType("Reference")
  val METHOD_CALL = new ScalaElementType("Method call")
  val ARG_EXPRS = new ScalaElementType("Arguments of function")
  val ASSIGN_STMT = new ScalaElementType("Assign statement")
  val TYPED_EXPR_STMT = new ScalaElementType("Typed statement")
  val INFIX_EXPR = new ScalaElementType("Infix expression")
  val GENERIC_CALL = new ScalaElementType("Generic call")
  val SIMPLE_TYPE = new ScalaElementType("simple type")
  val TYPE_ARGS = new ScalaElementType("type arguments")
  val TYPE_GENERIC_CALL = new ScalaElementType("type generic call")
  val StringLiteral = new ScalaElementType("String Literal")
  val NullLiteral = new ScalaElementType("Null Literal")
  val LongLiteral = new ScalaElementType("Long Literal")
  val IntegerLiteral = new ScalaElementType("Integer Literal")
  val DoubleLiteral = new ScalaElementType("Double Literal")
  val FloatLiteral = new ScalaElementType("Float Literal")
  val BooleanLiteral = new ScalaElementType("Boolean Literal")
  val SymbolLiteral = new ScalaElementType("Symbol Literal")
  val CharLiteral = new ScalaElementType("Char Literal")
  val CASE_CLAUSES = new ScalaElementType("case clauses")
  val FUNCTION_DEFINITION = new ScalaElementType("function definition")
  val PATTERN_DEFINITION = new ScalaElementType("pattern definition")
  val FUNCTION_EXPR = new ScalaElementType("function expression")
  val PARAM_CLAUSES = new ScalaElementType("parameter clauses")
  val PARAM_CLAUSE = new ScalaElementType("parameter clause")
  val PARAM = new ScalaElementType("parameter")
  val PARAM_TYPE = new ScalaElementType("parameter type")
  val ImportStatement = new ScalaElementType("ScImportStatement")
  val ANNOTATIONS = new ScalaElementType("annotations")
  val MODIFIERS = new ScalaElementType("modifiers")
  val XML_ATTRIBUTE = new ScalaElementType("XmlAttribute")
  val XML_ELEMENT = new ScalaElementType("XmlElement")
  val XML_EXPR = new ScalaElementType("XmlExpr")
  val XML_START_TAG = new ScalaElementType("XmlStartTag")
  val XML_END_TAG = new ScalaElementType("XmlEndTag")
  val XML_EMPTY_TAG = new ScalaElementType("XmlEmptyTag")
  val ENUMERATORS = new ScalaElementType("Enumerators")
  val PACKAGING = new ScalaElementType("packaging")
  val CLASS_DEFINITION = new ScalaElementType("class definition")
  val OBJECT_DEFINITION = new ScalaElementType("object definition")
  val TRAIT_DEFINITION = new ScalaElementType("trait definition")
  val PRIMARY_CONSTRUCTOR = new ScalaElementType("primary constructor")
  val EXTENDS_BLOCK = new ScalaElementType("extends block")
  val TEMPLATE_BODY = new ScalaElementType("template body")
  val REFERENCE_PATTERN = new ScalaElementType("reference pattern")
  val EXPRESSION = new ScalaElementType("expression")
}

/** A block whose node is made by the type itself. */
abstract class ScCodeBlockElementType(debugName: String = "block of code")
  extends ILazyParseableElementType(debugName, ScalaLanguage.INSTANCE) with ICompositeElementType {
  def createNode(text: CharSequence): ASTNode
}

object ScCodeBlockElementType {
  /**
   * In this stub a plain node type, so a block expression is not lazily parsed. In the Scala
   * plugin, `BlockExpression` is itself an `ScCodeBlockElementType`, a lazily parseable type that
   * builds its own node.
   */
  val BlockExpression: ScalaElementType = new ScalaElementType("block expression")
}

object ScalaPsiCreator {
  /** A node type that makes its own PSI element. */
  trait SelfPsiCreator extends IElementType {
    def createElement(node: ASTNode): PsiElement
  }

  def createElement(node: ASTNode): PsiElement = ScalaPsiCreatorElements.createElement(node)
}

object ScalaPsiCreatorElements {
  import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementImpl
  import org.jetbrains.plugins.scala.lang.psi.impl.base._
  import org.jetbrains.plugins.scala.lang.psi.impl.expr._
  import ScalaElementType._

  /** The PSI element of a node of Scala code. */
  def createElement(node: ASTNode): PsiElement = node.getElementType match {
    case creator: ScalaPsiCreator.SelfPsiCreator => creator.createElement(node)
    case REFERENCE_EXPRESSION => new ScReferenceExpressionImpl(node)
    case REFERENCE => new ScStableCodeReferenceImpl(node)
    case METHOD_CALL => new ScMethodCallImpl(node)
    case GENERIC_CALL => new ScGenericCallImpl(node)
    case ARG_EXPRS => new ScArgumentExprListImpl(node)
    case INFIX_EXPR => new ScInfixExprImpl(node)
    case ASSIGN_STMT => new ScAssignmentImpl(node)
    case TYPED_EXPR_STMT => new ScTypedExpressionImpl(node)
    case SIMPLE_TYPE | TYPE_GENERIC_CALL => new ScSimpleTypeElementImpl(node)
    case TYPE_ARGS => new ScTypeArgsImpl(node)
    // From here on, several node types get a generic `ScalaPsiElementImpl` mixed with the matching
    // trait, rather than the Scala plugin's own implementation classes for parameters, packagings,
    // constructors, template bodies, modifiers and expressions. Those elements therefore have only
    // what the trait and the generic element give them.
    case PARAM_CLAUSES => new ScalaPsiElementImpl(node) with org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameters
    case PARAM_CLAUSE => new ScalaPsiElementImpl(node) with org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameterClause
    case PARAM => new ScalaPsiElementImpl(node) with org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
    case PARAM_TYPE => new ScalaPsiElementImpl(node) with org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameterType
    case PACKAGING => new ScalaPsiElementImpl(node) with org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
    case CLASS_DEFINITION => new org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef.ScClassImpl(null, null, node, "class")
    case OBJECT_DEFINITION => new org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef.ScObjectImpl(null, null, node, "object")
    case TRAIT_DEFINITION => new org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef.ScTraitImpl(null, null, node, "trait")
    case PRIMARY_CONSTRUCTOR => new ScalaPsiElementImpl(node) with org.jetbrains.plugins.scala.lang.psi.api.base.ScPrimaryConstructor
    case EXTENDS_BLOCK => new org.jetbrains.plugins.scala.lang.psi.impl.toplevel.templates.ScExtendsBlockImpl(node)
    case TEMPLATE_BODY => new ScalaPsiElementImpl(node) with org.jetbrains.plugins.scala.lang.psi.api.toplevel.templates.ScTemplateBody
    case MODIFIERS => new ScalaPsiElementImpl(node) with org.jetbrains.plugins.scala.lang.psi.api.base.ScModifierList
    case FUNCTION_DEFINITION => new org.jetbrains.plugins.scala.lang.psi.impl.statements.ScFunctionDefinitionImpl[org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition](null, null, node)
    // `bindings` only takes direct children that are binding patterns, which `declarations`
    // creates as `REFERENCE_PATTERN` nodes. A name nested in a tuple or constructor pattern, such
    // as `val (a, b) = ...`, is therefore not found. The Scala plugin's version collects bindings
    // from the whole pattern list.
    case PATTERN_DEFINITION => new ScalaPsiElementImpl(node) with org.jetbrains.plugins.scala.lang.psi.api.statements.ScPatternDefinition {
      override def bindings: Seq[org.jetbrains.plugins.scala.lang.psi.api.statements.ScBindingPattern] =
        getChildren.toSeq.collect { case b: org.jetbrains.plugins.scala.lang.psi.api.statements.ScBindingPattern => b }

      override def declaredNames: Seq[String] = bindings.map(_.getName)

      override def getName: String = declaredNames.headOption.orNull
    }
    case EXPRESSION => new ScalaPsiElementImpl(node) with org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
    case REFERENCE_PATTERN => new ScalaPsiElementImpl(node) with org.jetbrains.plugins.scala.lang.psi.api.statements.ScBindingPattern
    case StringLiteral => new ScStringLiteralImpl(node, "ScStringLiteral")
    case NullLiteral | LongLiteral | IntegerLiteral | DoubleLiteral | FloatLiteral | BooleanLiteral | SymbolLiteral | CharLiteral =>
      new ScLiteralImpl(node)
    // Any node type not listed, including every type not created by this stub's parser, gets a
    // bare `ScalaPsiElementImpl`. The Scala plugin has a dedicated element class for most of these
    // types.
    case _ => new ScalaPsiElementImpl(node)
  }
}
