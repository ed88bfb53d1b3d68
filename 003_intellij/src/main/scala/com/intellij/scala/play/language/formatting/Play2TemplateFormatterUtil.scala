package com.intellij.scala
package play.language.formatting

import com.intellij.lang.ASTNode
import com.intellij.psi._
import com.intellij.psi.tree.TokenSet
import com.intellij.psi.xml.{XmlElementType, XmlTokenType}
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.language.psi.light.Play2TemplateWrapperBase
import com.intellij.scala.play.language.psi.scalaPsiExtension._
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType._
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.psi.api.expr._
import org.jetbrains.plugins.scala.lang.psi.api.expr.xml.{ScXmlEndTag, ScXmlStartTag}
import org.jetbrains.plugins.scala.lang.scaladoc.lexer.ScalaDocTokenType
import org.jetbrains.plugins.scala.lang.scaladoc.parser.ScalaDocElementTypes

object Play2TemplateFormatterUtil {

  // TODO Suggest using PsiElement pattern matching in all cases

  val validXmlTokens = TokenSet.create(XML_EXPR, XML_START_TAG, XML_ELEMENT, XML_END_TAG, XML_EMPTY_TAG)

  /**
   * Tag openers, prologs and doctypes that isTopStatementForIndent judges by their enclosing
   * Play2HtmlTypeOwner rather than by themselves.
   */
  val nonIndentXmlTokens = TokenSet.create (
    XmlTokenType.XML_START_TAG_START,
    XmlTokenType.XML_END_TAG_START,

    XML_START_TAG,
    XML_END_TAG,
    XmlElementType.XML_PROLOG,
    XmlTokenType.XML_DOCTYPE_START)

  /**
   * These element types can carry the "@" text that starts Play code, so isPlayCode accepts them
   * only when the text is exactly "@".
   */
  val possiblePlayTokens = TokenSet.create (ScalaTokenTypes.kDEF, ScalaTokenTypes.tIDENTIFIER, Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START)

  def isTemplate(testNode: ASTNode): Boolean = {

    testNode.getPsi match {

      case template: Play2Html =>
        val firstChild = template.getFirstChild
        // Only a Play2Html whose first child is raw XML data counts as template text; a null first
        // child gives false.
        if (firstChild != null && firstChild.getNode.getElementType == XmlTokenType.XML_DATA_CHARACTERS) true else false

      case _ =>
        false
    }
  }

  def needMerge(testBlock: Play2TemplateBlock): Boolean = testBlock match {
    case playBlock: NodeListPlay2Block => needMerge(playBlock.getChildrenNodes)
    case _ => true
  }

  def needMerge(nodes: Array[ASTNode]): Boolean = {
    // Returns false only for exactly two children led by the expression start, e.g. ["@", expr];
    // any other count or first type, including an empty array, gives true.
    if (nodes.length == 2 && (nodes.head.getElementType == Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START)) false else true
  }

  def isPlayCode(testNode: ASTNode): Boolean = {
    // Cheap test first: an "@" token of one of the listed types is Play code without further PSI
    // inspection.
    val simpleCheck = possiblePlayTokens.contains(testNode.getElementType) && testNode.getText == "@"

    if (simpleCheck) return true

    val psi = testNode.getPsi
    // A function expression is skipped over to reach the block that holds it
    def isTemplatePart(elem: PsiElement) = Option(elem.getParent)
      .collect { case e: ScFunctionExpr => e.getParent case o => o }
      .exists {
          case e: AmbiguousBlockExpr => e.isTemplatePart
          case _ => false
        }

    psi match {
      // Tags are Play code only when their enclosing block, reached past a function expression if
      // there is one, is a template part.
      case _: ScXmlStartTag | _: ScXmlEndTag | _: Play2HtmlEmptyTag | _: Play2HtmlSingleTag =>
        isTemplatePart(psi)
      case e: AmbiguousBlockExpr => e.isTemplatePart
      case _ =>
        testNode.getElementType match {
          // Doctype and prolog nodes are judged by their direct parent block.
          case XmlElementType.XML_DOCTYPE | XmlElementType.XML_PROLOG =>
            psi.getParent match {
              case e: AmbiguousBlockExpr => e.isTemplatePart
              case _ => false
            }

          case _ =>
            psi match {
              case f: ScFunctionExpr =>
                f.getParent match {
                  case e: Play2ScBlockExpr => e.isTemplatePart
                  case _ => false
                }
              case _ => false
            }
        }
    }
  }

  def isScala(testNode: ASTNode) : Boolean = {
    return !isPlayCode(testNode) && !isTemplate(testNode)
  }

  def isTemplateComment(testNode: ASTNode) : Boolean = {
    if (testNode == null) return false

    // Rejects everything except a bad doc-comment character or a Scala doc comment whose text
    // starts with "@*".
    if (testNode.getElementType != ScalaDocTokenType.DOC_COMMENT_BAD_CHARACTER &&
      (testNode.getElementType != ScalaDocElementTypes.SCALA_DOC_COMMENT || !(testNode.getText.startsWith("@*")))) return false

    true
  }

  def shouldInsertSpacingForIndent(leftNode: ASTNode, rightNode: ASTNode): Boolean = {

    // True when something lies between the two nodes and the node right after the left one
    // contains a line break.
    return leftNode.getTreeNext != rightNode && (leftNode.getTreeNext.getText contains "\n")
  }

  def isTopStatementForIndent(testNode: ASTNode): Boolean = {

    if (testNode == null || testNode.getPsi == null) {
      return false
    }

    // A node with no tree parent is the root, so it counts as top level.
    if (testNode.getTreeParent == null) {
      return true
    }

    val elementType = testNode.getElementType
    val psi = testNode.getPsi

    def isUnderScalaData(psi: PsiElement) = {
      val parent = psi.getParent
      // Because && binds tighter than ||, a wrapper parent counts even if its element type is not
      // SCALA_DATA.
      parent != null && parent.getNode.getElementType == Play2TemplateElementTypes.SCALA_DATA ||
        parent.isInstanceOf[Play2TemplateWrapperBase[_]]
    }

    def isUnderTemplateFunction(psi: PsiElement) =
      psi.getParent match {
        case f: Play2ScFunctionDefinition => isUnderScalaData(f)
        case _ => false
      }

    def isUnderTemplateBody(psi: PsiElement) =
      psi.getParent match {
        case x: Play2ScBlockExpr =>
          // A body counts only if it does not open with "{" and belongs to a template function
          // under Scala data.
          Option(x.getFirstChild)
            .exists(_.getNode.getElementType != ScalaTokenTypes.tLBRACE) && isUnderTemplateFunction(x)
        case _ => false
      }

    def isTopStatement(psi: PsiElement) = isUnderScalaData(psi) || isUnderTemplateFunction(psi) || isUnderTemplateBody(psi)

    psi match {
      case data: Play2ScFunctionDefinition => isUnderScalaData(data)
      case body: ScBlock => isTopStatement(body)
      // An "@" identifier or def token is top level only when it sits directly in a template
      // function.
      case p if ((elementType == ScalaTokenTypes.tIDENTIFIER) || (elementType == ScalaTokenTypes.kDEF)) &&
        p.textMatches("@") => isUnderTemplateFunction(p)
      case scalaPsi: ScalaPsiElement => isTopStatement(scalaPsi)
      // Markup tokens take the top-level status of the tag that owns them.
      case _ if nonIndentXmlTokens.contains(elementType) =>
        psi.getParent match {
          case typeOwner: Play2HtmlTypeOwner => isTopStatement(typeOwner)
          case _ => false
        }
      case _ if elementType == Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START => isTopStatement(psi)
      case _ if elementType == Play2TemplateElementTypes.SCALA_DATA => true
      case _ => false
    }
  }

  // TODO Change it to PsiElement and move into some util on PSI
  def getAtMarkedElement(child: ScalaPsiElement): Play2Parent = {
    // Ancestors are tried in order and the first one with a suitable "@" marking wins, so the
    // nearest match is returned.
    for (p <- child.parents) p match {
      case elem: ScalaPsiElement =>

        def getInner(e: ScalaPsiElement): Play2Parent = {
          // An "@" just before the element makes it Play-like; a parent whose text starts with "@"
          // makes it Scala-like.
          if (Option(e.getPrevSibling).exists(_.textMatches("@"))) PlayLikeParent(e)
          else if (Option(e.getParent).exists(_.getText.startsWith("@"))) ScalaLikeParent(e)
          else NoSuitableParent()
        }

        val parent = getInner(elem)
        if (!parent.isInstanceOf[NoSuitableParent]) return parent
      case _ =>
    }
    NoSuitableParent()
  }

  /**
   * Small option-like wrapper: NoSuitableParent plays the role of an empty result with a null
   * element.
   */
  class Play2Parent(elem: PsiElement) {
    def getOrElse(other: => PsiElement) =
      // The fallback is by-name, so it is evaluated only when no parent was found.
      if (this.isInstanceOf[NoSuitableParent]) other
      else getElement

    def orElse(other: => Play2Parent) =
      if (this.isInstanceOf[NoSuitableParent]) other
      else this

    def getElement = elem
  }

  case class NoSuitableParent() extends Play2Parent(null)

  case class ScalaLikeParent(e: PsiElement) extends Play2Parent(e)

  case class PlayLikeParent(e: PsiElement) extends Play2Parent(e)
}
