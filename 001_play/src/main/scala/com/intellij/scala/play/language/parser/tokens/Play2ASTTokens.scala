/*
 * Declares the element types that tag nodes in Play 2 template and routes trees, each held as a
 * val of one object. Types mixing in SelfPsiCreator wrap a finished AST node in a PSI element
 * through createElement. The ScCodeBlockElementType ones build the node themselves through
 * createNode and createCompositeNode, so that node object also serves as the PSI element. The
 * function, synthetic object and synthetic class types come from stub element types and carry an
 * external id. The object and class types can build their wrapper either from a stub or from a
 * node.
 */
package com.intellij.scala.play.language.parser.tokens

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes.{Play2RoutingElementType, Play2ElementType}
import com.intellij.scala.play.language.psi._
import light.{Play2ClassWrapper, Play2ObjectWrapper}
import org.jetbrains.plugins.scala.lang.parser.ScalaPsiCreator.SelfPsiCreator
import org.jetbrains.plugins.scala.lang.parser.ScCodeBlockElementType
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScClass, ScObject}
import org.jetbrains.plugins.scala.lang.psi.impl.toplevel.typedef.{ScClassImpl, ScObjectImpl}
import org.jetbrains.plugins.scala.lang.psi.stubs._
import org.jetbrains.plugins.scala.lang.psi.stubs.elements.{ScClassDefinitionElementType, ScObjectDefinitionElementType, ScFunctionDefinitionElementType}
import com.intellij.scala.play.language.psi.scalaPsiExtension.{Play2HtmlSingleTag, Play2Html, Play2ScBlockExpr, Play2TemplateDiDeclaration}
import com.intellij.scala.play.language.psi.scalaPsiExtension.Play2ScFunctionDefinition
import com.intellij.scala.play.language.psi.scalaPsiExtension.Play2HtmlEmptyTag

object Play2ASTTokens {

  val PLAY_2_FUN_DEF = new ScFunctionDefinitionElementType with SelfPsiCreator {
    // The PSI element is built from the AST node alone, and the two leading constructor arguments
    // are left null.
    def createElement(node: ASTNode) = new Play2ScFunctionDefinition(null, null, node)
    // This yields "play2.function"; IntelliJ requires each stub element type to have its own
    // external id.
    def getExternalId() = "play2" + ".function"
  }

  val PLAY_2_DEFINING_BLOCK = new Play2ElementType("Play 2 @defining block") with SelfPsiCreator {
    def createElement(node: ASTNode): PsiElement = new Play2DefiningBlock(node)
  }

  val PLAY_2_DEFINING_VALUE = new Play2ElementType("Play 2 @defining value") with SelfPsiCreator {
    def createElement(node: ASTNode): PsiElement = new Play2DefiningValue(node)
  }

  // "@this(...)": the parameters a template class takes by dependency injection
  val PLAY_2_TEMPLATE_DI_DECLARATION = new Play2ElementType("Play 2 DI declaration") with SelfPsiCreator {
    def createElement(node: ASTNode): PsiElement = new Play2TemplateDiDeclaration(node)
  }

  val PLAY_2_HTML_EMPTY_TAG = new Play2ElementType("Play 2 Html empty Tag") with SelfPsiCreator {
    def createElement(node: ASTNode): PsiElement = new Play2HtmlEmptyTag(node)
  }

  /**
   * createNode gets the block's text, and createCompositeNode builds the same class with null
   * text, so both paths yield a Play2ScBlockExpr.
   */
  val PLAY_2_MIXED_BLOCK = new ScCodeBlockElementType {
    override def createNode(text: CharSequence): ASTNode = new Play2ScBlockExpr(this, text)
    def createCompositeNode: ASTNode = new Play2ScBlockExpr(this, null)
  }

  val PLAY_2_TEMPLATE_WHITESPACE = new Play2ElementType("whitespace") with SelfPsiCreator {
    // Whitespace PSI is built from the node's text rather than from the node itself.
    def createElement(node: ASTNode): PsiElement = new PsiWhiteSpaceImpl(node.getText)
  }

  /**
   * This works like the mixed block, but the nodes are Play2Html, and toString gives the readable
   * name "Play 2 HTML".
   */
  val PLAY_2_HTML: ScCodeBlockElementType = new ScCodeBlockElementType {
    override def createNode(text: CharSequence) = new Play2Html(this, text)
    def createCompositeNode: ASTNode = new Play2Html(this, null)
    override def toString = "Play 2 HTML"
  }

  /**
   * This refinement gives createNode a Play2HtmlSingleTag result type, so callers get the tag
   * class without a cast.
   */
  val PLAY_2_HTML_TAG: ScCodeBlockElementType {
    def createNode(text: CharSequence): Play2HtmlSingleTag
  } = new ScCodeBlockElementType {
    override def createNode(text: CharSequence) = new Play2HtmlSingleTag(this, text)
    def createCompositeNode: ASTNode = new Play2HtmlSingleTag(this, null)
    override def toString = "Play 2 HTML Tag"
  }

  val PLAY_2_SYNTHETIC_OBJECT = new ScObjectDefinitionElementType with SelfPsiCreator {
    // Building from a node passes a null stub, while createPsi below passes a null node, and both
    // pass the type's toString as the debug name.
    override def createElement(node: ASTNode): PsiElement = new Play2ObjectWrapper(null, this, node, toString)
    override def createPsi(stub: ScTemplateDefinitionStub[ScObject]): ScObjectImpl = new Play2ObjectWrapper(stub, this, null, toString)

    // This yields "play2.syn_object", which is kept apart from the class id "play2.syn_class".
    def getExternalId() = "play2" + ".syn_object"
  }

  val PLAY_2_SYNTHETIC_CLASS = new ScClassDefinitionElementType with SelfPsiCreator {
    override def createElement(node: ASTNode): PsiElement = new Play2ClassWrapper(null, this, node, toString)
    override def createPsi(stub: ScTemplateDefinitionStub[ScClass]): ScClassImpl = new Play2ClassWrapper(stub, this, null, toString)

    def getExternalId() = "play2" + ".syn_class"
  }

  // Routing entries
  val PLAY_2_ROUTING_PATH = new Play2RoutingElementType("ROUTING_PATH")
  /**
   * Each routing type is identified only by the debug name string passed to
   * Play2RoutingElementType, and none defines any PSI creation here.
   */
  val PLAY_2_ROUTING_SCALA_REF = new Play2RoutingElementType("ROUTING_SCALA_REF")
  val PLAY_2_ROUTING_DYNAMIC_PATH_PART = new Play2RoutingElementType("ROUTING_DYNAMIC_PATH_PART")
  val PLAY_2_ROUTING_LINE = new Play2RoutingElementType("ROUTING_LINE")
  val PLAY_2_ROUTING_REGEXP = new Play2RoutingElementType("ROUTING_REGEXP")
  val PLAY_2_ROUTING_STATIC_NAMED_PART = new Play2RoutingElementType("ROUTING_STATIC_REGEXP")
  val PLAY_2_ROUTING_REFERENCE = new Play2RoutingElementType("ROUTING_REFERENCE")
  val PLAY_2_ROUTING_METHOD_CALL = new Play2RoutingElementType("ROUTING_METHOD_CALL")
  /**
   * These expression-like entries are also plain Play2RoutingElementType instances.
   */
  val PLAY_2_GENERIC_CALL = new Play2RoutingElementType("GENERIC_CALL")
  val PLAY_2_LITERAL = new Play2RoutingElementType("LITERAL")
  val PLAY_2_INFIX_EXPR = new Play2RoutingElementType("INFIX_EXPR")
  val PLAY_2_SCALA_ASSIGNMENT = new Play2RoutingElementType("SCALA_ASSIGNMENT")
  val PLAY_2_TYPED_STATEMENT = new Play2RoutingElementType("TYPED_STATEMENT")
}
