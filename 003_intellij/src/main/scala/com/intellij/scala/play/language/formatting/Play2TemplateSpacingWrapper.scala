/*
 * Computes the formatter spacing between adjacent blocks of a Play 2 template, where markup and
 * embedded Scala are mixed. apply first asks getSpacingException for fixed pairs and otherwise
 * falls back to getSpacing. getSpacing sorts each block as markup or Scala, then handles template
 * comments, "@" forms and attribute delimiters. Only when none of those apply does it hand the
 * pair's underlying Scala blocks to ScalaSpacingProcessor. Non-null block pairs that are not both
 * template blocks get read-only spacing, which leaves the existing whitespace untouched.
 */
package com.intellij.scala.play.language.formatting

import com.intellij.formatting.templateLanguages.BlockWithParent
import com.intellij.formatting.{Spacing, Block}
import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.xml.IXmlLeafElementType
import com.intellij.psi.xml.XmlTokenType
import com.intellij.psi.TokenType
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.language.psi.scalaPsiExtension._
import com.intellij.scala.play.language.psi.light.Play2TemplateWrapperBase
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.formatting.processors.ScalaSpacingProcessor
import org.jetbrains.plugins.scala.lang.lexer.ScalaTokenTypes
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.psi.api.ScalaPsiElement
import org.jetbrains.plugins.scala.lang.psi.api.expr.xml.{ScXmlEndTag, ScXmlStartTag}
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScFunctionExpr, ScMethodCall}
import org.jetbrains.plugins.scala.lang.scaladoc.parser.ScalaDocElementTypes

object Play2TemplateSpacingWrapper {
  /**
   * A left leaf whose text is exactly "@" and whose type is in this set is treated as an
   * expression marker, so nothing may follow it but zero spaces.
   */
  private val templateFakeTokens = Set[IElementType](ScalaTokenTypes.tWHITE_SPACE_IN_LINE, ScalaTokenTypes.kDEF,
    ScalaTokenTypes.tIDENTIFIER, Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START
  )
  
  /**
   * Forces the blocks together with no space and no line break; withSpacing allows exactly one
   * space but keeps any existing line breaks.
   */
  val noSpacing = Spacing.createSpacing(0, 0, 0, false, 0)
  val withSpacing = Spacing.createSpacing(1, 1, 0, true, 0)
  val readOnlySpacing =  Spacing.getReadOnlySpacing
  /**
   * Keeps the current whitespace and line breaks, with at most one blank line.
   */
  val safeTemplateSpacing = Spacing.createSafeSpacing(true, 1)

  /**
   * Puts zero spaces between the blocks, but forces a line break when the parent element's text
   * range already spans several lines.
   */
  def parentDependentSpacing(psi: ScalaPsiElement) = Spacing.createDependentLFSpacing(0, 0, psi.getParent.getTextRange, true, 0)
  
  def apply(left: Block, right: Block): Spacing = {
    (left, right) match {
      // A matching exception wins; only when it returns None does the general rule chain run.
      case (l: Play2TemplateBlock, r: Play2TemplateBlock) => return getSpacingException(l, r) getOrElse getSpacing(l, r)
      case _ =>
    }

    (left, right) match {
      case (a: Block, b: Block) => return Spacing.getReadOnlySpacing
      case _ =>
    }
    
    noSpacing
  }
  
  private def getSpacing(left: Play2TemplateBlock, right: Play2TemplateBlock): Spacing = {
    val rightNode: ASTNode = right.getNode
    val leftNode: ASTNode = left.getNode
    val rightElementType = rightNode.getElementType
    val leftElementType = leftNode.getElementType

    // Lazy, so the indent check runs only when both blocks turn out to be markup.
    lazy val leftDependentSpace =
      if (Play2TemplateFormatterUtil.shouldInsertSpacingForIndent(leftNode, rightNode)) withSpacing else readOnlySpacing
    
    // A Play2Html element counts as markup only if its first child is raw XML data characters; any
    // other block counts when its element type is an XML leaf type.
    def isTemplate(block: Play2TemplateBlock) = block.getNode.getPsi match {
      case h: Play2Html => Option(h.getFirstChild) exists {
        _.getNode.getElementType == XmlTokenType.XML_DATA_CHARACTERS
      }
      case _ => block.getNode.getElementType.isInstanceOf[IXmlLeafElementType]
    }

    // Yields a parent node only when the parent is itself a template block.
    def getParentNode(b: BlockWithParent): Option[ASTNode] = Option(b.getParent) collect {
      case p: Play2TemplateBlock => p.getNode
    }

    // a node list whose parent is an ambiguous block belonging to the template markup
    def isReadOnlyTemplatePart(block: Play2TemplateBlock) = block match {
      case n: NodeListPlay2Block => Option(n.getNode.getTreeParent) exists { node =>
        node.getPsi match {
          case a: AmbiguousBlockExpr =>
            if (a.isTemplatePart) true
            else {
              val context = a.getContext

              if (context != null && context.getNode.getElementType == Play2TemplateElementTypes.SCALA_DATA) true
              else context match {
                case _: Play2TemplateWrapperBase[_] => true
                case _ => false
              }
            }
          case _ => false
        }
      }
      case _ => false
    }
    
    // For markup followed by Scala, the current whitespace is kept. For Scala followed by markup,
    // spacing depends on the range from the left node's previous sibling to the left node's end: a
    // line break is forced if that range spans lines, and otherwise up to one space is allowed.
    val (t1, t2) = (isTemplate(left), isTemplate(right))
    
    if (t1 && t2) return leftDependentSpace
    else if (t1 && !t2) return safeTemplateSpacing
    else if (!t1 && t2) return Option(leftNode.getTreePrev) map (n => {
      val range = new TextRange(n.getStartOffset, leftNode.getTextRange.getEndOffset)

      Spacing.createDependentLFSpacing(0, 1, range, true, 1)
    }) getOrElse safeTemplateSpacing
   
    val leftParentNode = getParentNode(left)
    // A left block with no template parent is left as written.
    if (leftParentNode.isEmpty) return readOnlySpacing
    
    // A ScalaDoc-typed parent whose text starts with "@*" is a template comment, so its layout is
    // preserved.
    if (leftParentNode.exists(_.getElementType == ScalaDocElementTypes.SCALA_DOC_COMMENT) && 
       leftParentNode.exists(_.getText.startsWith("@*"))) return safeTemplateSpacing
    
    val (tc1, tc2) = (Play2TemplateFormatterUtil isTemplateComment leftNode, Play2TemplateFormatterUtil isTemplateComment rightNode)
    
    // Between two template comments, up to ten spaces are allowed, and a line break is kept if the
    // gap between them already has one.
    if (tc1 && tc2) return {
      val range = new TextRange(left.getTextRange.getEndOffset, right.getTextRange.getStartOffset)
      Spacing.createDependentLFSpacing(0, 10, range, true, 1)
    }
    else if (tc1 || tc2) return withSpacing

    // Keeps "@name(params" exactly as written.
    if (Option(leftNode.getTreePrev).exists(_.getText == "@")) {
      if (leftElementType == ScalaTokenTypes.tIDENTIFIER && rightElementType == ScalaElementType.PARAM_CLAUSES) return readOnlySpacing
    }
    
    if (leftElementType == XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER || 
        rightElementType == XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER) {
      return readOnlySpacing
    }

    // After a whitespace-typed "@" token, if( and for( keep their layout; every other if( is
    // joined.
    if (rightElementType == ScalaTokenTypes.tLPARENTHESIS && Set(ScalaTokenTypes.kIF, ScalaTokenTypes.kFOR).contains(leftElementType)
      && Option(leftNode.getTreeParent.getTreePrev).exists(a => a.getElementType == TokenType.WHITE_SPACE && a.getText == "@")) {
      return readOnlySpacing
    }
    
    if (leftElementType == ScalaTokenTypes.kIF && rightElementType == ScalaTokenTypes.tLPARENTHESIS) return noSpacing
    
    if (rightElementType == Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START && isReadOnlyTemplatePart(left) ||
      leftElementType == Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START && isReadOnlyTemplatePart(right)) {
      return safeTemplateSpacing
    }    
    
    val leftScalaBlock = left.getScalaBlock 
    val rightScalaBlock = right.getScalaBlock 

    // A non-leaf "(" block followed by for enumerators is joined.
    if (leftScalaBlock.getNode.getElementType == ScalaTokenTypes.tLPARENTHESIS 
      && !leftScalaBlock.isLeaf && rightScalaBlock.getNode.getElementType == ScalaElementType.ENUMERATORS) {
      return noSpacing
    }

    ScalaSpacingProcessor.getSpacing(leftScalaBlock, rightScalaBlock)
  }
  
  /**
   * Note the tuple order: the right block's element comes first, then the left's.
   */
  private def getSpacingException(left: Play2TemplateBlock, right: Play2TemplateBlock): Option[Spacing] = (right.getNode.getPsi(), left.getNode().getPsi()) match {
    // For example, in "@items.map { x => ...", the function after "{" gets one space when an
    // enclosing method call is preceded by "@".
    case (f: ScFunctionExpr, p) if left.getNode.getElementType == ScalaTokenTypes.tLBRACE =>
      p.getParent match {
        case s: ScalaPsiElement if s.parentsInFile find (_.isInstanceOf[ScMethodCall]) exists (e =>
          Option(e.getPrevSibling).exists(_.textMatches("@"))) => Some(withSpacing)
        case _ => None
      }
    // XML tags break lines only when their parent element spans several lines.
    case (e: ScXmlEndTag, _) => Some(parentDependentSpacing(e))
    case (_, s: ScXmlStartTag) => Some(parentDependentSpacing(s))
    case (_, _) =>
      val (leftElementType, rightElementType) = (left.getNode.getElementType, right.getNode.getElementType)
      (leftElementType, rightElementType) match {
        case (ScalaTokenTypes.kFOR, ScalaTokenTypes.tLPARENTHESIS) => return Some(noSpacing)
        // A space is always put before else.
        case (_, ScalaTokenTypes.kELSE) => return Some(withSpacing)
        case _ if left.getNode.getText == "@" && 
          left.getTextRange.getLength == 1 &&
          templateFakeTokens.contains(leftElementType) => return Some(noSpacing)
        case _ => None
      }
  }
}
