/*
 * Builds the formatting block tree for a routes file: the file block holds one child per comment,
 * routing line or other non-blank element, and each routing line holds blocks for its method name,
 * path and call. The file block creates two alignments and hands them to every line, which passes
 * one to its path and the other to its call, so paths line up in one column and calls in another.
 * Gaps after a method name, path or call get exactly SPACES_IN_ROUTES spaces, and all other
 * whitespace is left read-only. Children are built on the first getSubBlocks call and cached.
 */
package com.intellij.scala.play.language.formatting.routes

import java.util

import com.intellij.formatting._
import com.intellij.formatting.templateLanguages.BlockWithParent
import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.tree.{IElementType, TokenSet}
import com.intellij.psi.{PsiComment, PsiElement}
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens._
import com.intellij.scala.play.settings.Play2ProjectSettings
import org.jetbrains.plugins.scala.lang.parser.ScalaElementType
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScMethodCall, ScReferenceExpression}

/**
 * textRange, when given, replaces the node's range; align is this block's own alignment, while
 * childrenAlign1 goes to path children and childrenAlign2 to call or reference children.
 */
class Play2RoutesFileBlock(private var parent: BlockWithParent,
                           node: ASTNode,
                           textRange: TextRange = null,
                           align: Alignment = null,
                           childrenAlign1: Alignment = null,
                           childrenAlign2: Alignment = null) extends BlockWithParent with Block {
  /**
    * Parent setter
    */
  override def setParent(newParent: BlockWithParent): Unit = parent = newParent

  /**
    * Parent getter
    */
  override def getParent() = parent

  /**
    * Text range for current block
    */
  override def getTextRange() = if (textRange != null) textRange else node.getTextRange

  /**
    * Children blocks
    */
  override def getSubBlocks(): util.List[Block] = {
    // A null list means not built yet; an empty list means already built with no children.
    if (children == null) {
      buildChildren()
    }
    children
  }

  /**
    * Block wrap type
    */
  override def getWrap(): Wrap = Wrap.createWrap(WrapType.NONE, false)

  /**
    * Block indent related to parent
    */
  override def getIndent(): Indent = Indent.getNoneIndent

  /**
    * Block alignment
    */
  override def getAlignment() = align

  /**
    * Node what block related to
    */
  def getNode = node

  /**
    * Spacing between block children
    */
  override def getSpacing(child1: Block, child2: Block): Spacing = {
    // Spacing depends only on the left block: with SPACES_IN_ROUTES = 2 the gap becomes exactly
    // two spaces with no line feed, and a line break there is not kept.
    child1 match {
      case block: Play2RoutesFileBlock if tokensWithSpacing.contains(block.getNode.getElementType) =>
        val spCount = Play2ProjectSettings.getInstance(node.getPsi.getProject).SPACES_IN_ROUTES
        Spacing.createSpacing(spCount, spCount, 0, false, 0)
      case _ =>
        Spacing.getReadOnlySpacing
    }
  }

  /**
    * Attributes responsible for children indentation
    */
  override def getChildAttributes(newChildIndex: Int): ChildAttributes = new ChildAttributes(Indent.getNoneIndent, null)

  /**
    * Defines if block has incomplete structure, for example code haven't close bracket or quote.
    */
  override def isIncomplete(): Boolean = {
    // Only routing lines can be incomplete; comments and file-level blocks always report complete.
    if (node.getElementType != PLAY_2_ROUTING_LINE) {
      return false
    }
    // A routing line is complete only when its last PSI child is a method call or a reference
    // expression.
    node.getPsi.getLastChild match {
      case _: ScMethodCall | _: ScReferenceExpression => false
      case _ => true
    }
  }

  /**
    * Defines if block is leaf.
    */
  override def isLeaf(): Boolean =
    // Only the file and routing lines get children; every other block is a leaf.
    node.getElementType != Play2TemplateElementTypes.PLAY_2_ROUTING_FILE &&
      node.getElementType != PLAY_2_ROUTING_LINE

  /**
    * Build children for current block
    */
  private def buildChildren(): Unit = {
    // The list is set before the leaf check, so leaves cache an empty list and are not rebuilt.
    children = new util.ArrayList[Block]

    if (isLeaf) {
      return
    }

    node.getElementType match {
      case Play2TemplateElementTypes.PLAY_2_ROUTING_FILE =>
        // Created once per file block and shared by every line, so all paths align together and
        // all calls align together.
        val uriAlign = Alignment.createAlignment(true)
        val callAlign = Alignment.createAlignment(true)

        // Elements with an empty range are dropped, as they have no text to format.
        node.getPsi.getChildren.filter(!_.getTextRange.isEmpty).foreach {
          case comment: PsiComment => children.add(new Play2RoutesFileBlock(this, comment.getNode))

          case line: PsiElement if line.getNode.getElementType == PLAY_2_ROUTING_LINE =>
            children.add(new Play2RoutesFileBlock(this, line.getNode, null, null, uriAlign, callAlign))

          // Other non-blank elements become blocks without alignment; whitespace-only elements are
          // skipped.
          case line: PsiElement if line.getText.trim.length != 0 =>
            children.add(new Play2RoutesFileBlock(this, line.getNode))

          case _ =>
        }
      case PLAY_2_ROUTING_LINE =>
        // getChildren(null) returns every child node, whitespace included; the blank ones fall
        // through to the final case.
        node.getChildren(null).filter(!_.getTextRange.isEmpty).foreach {
          case n: ASTNode if n.getElementType == Play2TemplateElementTypes.rHTML_METHOD_NAME =>
            children.add(new Play2RoutesFileBlock(this, n))

          case n: ASTNode if n.getElementType == PLAY_2_ROUTING_PATH =>
            children.add(new Play2RoutesFileBlock(this, n, null, childrenAlign1, null, null))

          // Plain Scala and Play call and reference nodes, plus rMANUALLY_MANAGED_AT, share the
          // call column.
          case n: ASTNode if Set[IElementType](ScalaElementType.METHOD_CALL, PLAY_2_ROUTING_REFERENCE, ScalaElementType.REFERENCE_EXPRESSION, PLAY_2_ROUTING_METHOD_CALL, Play2TemplateElementTypes.rMANUALLY_MANAGED_AT).contains(n.getElementType) =>
            children.add(new Play2RoutesFileBlock(this, n, null, childrenAlign2, null, null))
          case n: ASTNode if n.getText.trim.length != 0 =>
            children.add(new Play2RoutesFileBlock(this, n))
          case _ =>
        }
      case _ =>
    }
  }

  private val tokensWithSpacing: TokenSet = TokenSet.create(
    PLAY_2_ROUTING_PATH,
    ScalaElementType.METHOD_CALL, PLAY_2_ROUTING_METHOD_CALL,
    ScalaElementType.REFERENCE_EXPRESSION, Play2TemplateElementTypes.rHTML_METHOD_NAME, PLAY_2_ROUTING_REFERENCE
  )

  private var children: util.List[Block] = null
}
