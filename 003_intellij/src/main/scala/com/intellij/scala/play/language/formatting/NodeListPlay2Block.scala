/*
 * Formatting block covering a run of sibling nodes from firstNode to lastNode, keeping only the
 * nodes whose text is not blank. Its text range, node and children all come from that filtered
 * list. It takes the given indent only when the run starts with a Play expression start, and has
 * no indent otherwise.
 */
package com.intellij.scala.play.language.formatting

import com.intellij.formatting.{Alignment, Indent, Wrap}
import com.intellij.formatting.templateLanguages.{DataLanguageBlockWrapper, TemplateLanguageBlockFactory}
import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.formatter.xml.HtmlPolicy
import com.intellij.scala.play.language.formatting.embdependency.InjectedBlockProducer
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.util.Play2Util.Play2NodeIterator

import java.util

class NodeListPlay2Block(firstNode: ASTNode,
                         lastNode: ASTNode,
                         wrap: Wrap,
                         alignment: Alignment,
                         indent: Indent,
                         settings: CodeStyleSettings,
                         blockFactory: TemplateLanguageBlockFactory,
                         foreignChildren: util.List[DataLanguageBlockWrapper],
                         htmlPolicy: HtmlPolicy,
                         injectedProducer: InjectedBlockProducer)
  extends Play2TemplateBlock(firstNode, wrap, alignment, indent, settings, blockFactory, foreignChildren, htmlPolicy, injectedProducer) {

  // non-blank nodes from firstNode to lastNode
  private lazy val myChildren: Array[ASTNode] =
    // Whitespace-only nodes are dropped, so a run made only of blanks leaves this array empty.
    new Play2NodeIterator(firstNode, lastNode).filter(_.getText.trim.length != 0).toArray

  /**
   * An empty run and any first node other than an expression start both give no indent.
   */
  private lazy val myIndent: Indent = {
    val headElementType = myChildren.headOption.map(_.getElementType)
    val maybeIndent = headElementType.map {
      case Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START => indent
      case _ => Indent.getNoneIndent
    }
    maybeIndent.getOrElse(Indent.getNoneIndent)
  }

  override def isLeaf: Boolean = false

  override def getIndent: Indent = myIndent

  /**
   * With no children the range is empty at firstNode's start: a node starting at offset 40 gives
   * 40 to 40.
   */
  override def getTextRange: TextRange = {
    if (!myChildren.isEmpty)
      new TextRange(myChildren(0).getStartOffset, myChildren.last.getTextRange.getEndOffset)
    else new TextRange(firstNode.getStartOffset, firstNode.getStartOffset)
  }

  override protected def countedAsPlay = true

  /**
   * Falls back to firstNode when every node in the run was blank.
   */
  override def getNode: ASTNode = myChildren.headOption.getOrElse(firstNode)

  /**
   * Inside another Play2TemplateBlock this is the node of the parent's XML block; otherwise it is
   * the node from super.getNode.
   */
  override protected def getXmlNode: ASTNode = getParent match {
    case block: Play2TemplateBlock => block.getXmlBlock.getNode
    case _ => super.getNode
  }

  override def getChildrenNodes: Array[ASTNode] = myChildren
}
