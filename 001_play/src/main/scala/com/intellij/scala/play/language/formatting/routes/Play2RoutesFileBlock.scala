/*
 * Builds the formatter's block tree for a Play routes file. The file node gets one block for each
 * comment, routing line or non-blank element. Each routing line gets blocks for its method name,
 * path and call target. All routing lines share two alignments, made once per file, so paths line
 * up in one column and call targets in another. Children are built on the first `getSubBlocks`
 * call and cached. Gaps after path, call and reference blocks use the project's `SPACES_IN_ROUTES`
 * setting, and every other gap is left as written.
 */
package com.intellij.scala.play.language.formatting.routes

import com.intellij.formatting._
import com.intellij.formatting.ChildAttributes
import com.intellij.formatting.templateLanguages.BlockWithParent
import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.tree.{IElementType, TokenSet}
import com.intellij.psi.PsiComment
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes._
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens._
import com.intellij.scala.play.settings.Play2ProjectSettings
import org.jetbrains.plugins.scala.lang.parser.ScalaElementTypes._
import org.jetbrains.plugins.scala.lang.psi.api.expr.{ScMethodCall, ScReferenceExpression}

import java.util

class Play2RoutesFileBlock(private var parent: BlockWithParent,
                           node: ASTNode,
                           textRange: TextRange = null,
                           align: Alignment = null,
                           childrenAlign1: Alignment = null,
                           childrenAlign2: Alignment = null) extends BlockWithParent with Block {

  /**
   * Stays null until `getSubBlocks` first asks for it; after that `buildChildren` has filled it
   * once and it is reused.
   */
  private var children: util.List[Block] = null
  private val tokensWithSpacing: TokenSet = TokenSet.create(
    PLAY_2_ROUTING_PATH,
    METHOD_CALL,
    PLAY_2_ROUTING_METHOD_CALL,
    REFERENCE_EXPRESSION,
    rHTML_METHOD_NAME,
    PLAY_2_ROUTING_REFERENCE
  )

  override def getParent(): BlockWithParent = parent

  override def setParent(newParent: BlockWithParent): Unit = {
    this.parent = newParent
  }

  override def getTextRange(): TextRange = {
    // A null range, the default, means the block covers its whole node.
    if (textRange == null) node.getTextRange else textRange
  }

  override def getSubBlocks(): util.List[Block] = {
    if (children == null) {
      buildChildren()
    }
    children
  }

  override def getWrap(): Wrap = Wrap.createWrap(WrapType.NONE, false)
  override def getIndent(): Indent = Indent.getNoneIndent
  override def getAlignment(): Alignment = align
  override def getNode: ASTNode = node

  /**
   * Only the left block's element type decides the gap. With `SPACES_IN_ROUTES` at 3, the gap
   * after a path is exactly 3 spaces, because minimum and maximum are the same and line breaks are
   * not kept.
   */
  override def getSpacing(child1: Block, child2: Block): Spacing = {
    child1 match {
      case b: Play2RoutesFileBlock if tokensWithSpacing.contains(b.getNode.getElementType) =>
        val spCount: Int = Play2ProjectSettings.getInstance(getNode.getPsi.getProject).SPACES_IN_ROUTES
        Spacing.createSpacing(spCount, spCount, 0, false, 0)
      case _ =>
        // Dont touch spaces between children, if not explicitly other stated.
        Spacing.getReadOnlySpacing

    }
  }

  override def getChildAttributes(newChildIndex: Int): ChildAttributes = new ChildAttributes(Indent.getNoneIndent, null)
  /**
   * A routing line counts as incomplete unless its last PSI child is a method call or a reference.
   * For example, a line that has only a method and a path is still waiting for its target.
   */
  override def isIncomplete(): Boolean = {
    node.getElementType match {
      case PLAY_2_ROUTING_LINE =>
        node.getPsi.getLastChild match {
          case _ : ScMethodCall => false
          case _ : ScReferenceExpression => false
          case _ => true
        }
      case _ => false
    }
  }

  /**
   * Only the file node and routing-line nodes can have sub-blocks.
   */
  override def isLeaf(): Boolean = {
    node.getElementType match {
      case PLAY_2_ROUTING_FILE | PLAY_2_ROUTING_LINE => false
      case _ => true
    }
  }

  private def buildChildren(): Unit = {
    children = new util.ArrayList[Block]
    // Leaves keep the empty list, which is non-null, so `getSubBlocks` does not try to build them
    // again.
    if (isLeaf) return
    val elementType: IElementType = node.getElementType
    elementType match {
      case PLAY_2_ROUTING_FILE =>
        // Passing true lets an aligned block shift earlier blocks in the same column to the right.
        val uriAlign = Alignment.createAlignment(true)
        val callAlign = Alignment.createAlignment(true)

        node.getPsi.getChildren.foreach { element =>
          if (element.isInstanceOf[PsiComment]) {
            children.add(new Play2RoutesFileBlock(this, element.getNode))
          } else if (element != null && element.getNode.getElementType == PLAY_2_ROUTING_LINE) {
            // Each routing line gets the same two file-wide alignments, which it later hands to
            // its path and target children.
            children.add(new Play2RoutesFileBlock(this, element.getNode, null, null, uriAlign, callAlign))
          } else if (element != null && element.getText.trim.length != 0) {
            children.add(new Play2RoutesFileBlock(this, element.getNode))
          }
        }

      case PLAY_2_ROUTING_LINE =>
        node.getChildren(null).foreach { child =>
          child.getElementType match {
            case `rHTML_METHOD_NAME` =>
              children.add(new Play2RoutesFileBlock(this, child, null))

            case PLAY_2_ROUTING_PATH =>
              // Paths take the first shared alignment, so the path column lines up across all
              // lines.
              children.add(new Play2RoutesFileBlock(this, child, null, childrenAlign1, null, null))

            case METHOD_CALL | PLAY_2_ROUTING_REFERENCE | REFERENCE_EXPRESSION | PLAY_2_ROUTING_METHOD_CALL | `rMANUALLY_MANAGED_AT` =>
              // Call targets, references and the manually managed `@` token share the second
              // alignment column.
              children.add(new Play2RoutesFileBlock(this, child, null, childrenAlign2, null, null))

            // Any other non-blank child gets a block with no alignment, and whitespace children
            // are dropped.
            case _ if child.getText.trim.length != 0 =>
              children.add(new Play2RoutesFileBlock(this, child, null))

            case _ =>
            // do nothing

          }
        }
      case _ =>
    }
  }

}
