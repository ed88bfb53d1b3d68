/*
 * Builds formatter blocks for Play 2 templates, where Scala code, HTML and template text
 * interleave in one tree. Each block wraps one AST node and lazily pairs itself with a Scala twin
 * and an HTML twin. It finds them among the sub-blocks of its parent's twins, or creates them when
 * none match. Child attributes, spacing, wrap and alignment are delegated to whichever twin fits
 * the node's element type. buildChildren groups child nodes into single-node or node-range blocks
 * with chosen indents, caches the list, and finally interleaves blocks from the injected-language
 * producer. Children get their parent link when added, before any twin is read, since twin lookup
 * walks through getParent.
 */
package com.intellij.scala
package play.language.formatting

import java.util.Optional

import com.intellij.formatting._
import com.intellij.formatting.templateLanguages.{BlockWithParent, DataLanguageBlockWrapper, TemplateLanguageBlock, TemplateLanguageBlockFactory}
import com.intellij.lang.ASTNode
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.formatter.common.AbstractBlock
import com.intellij.psi.formatter.xml.{HtmlPolicy, XmlBlock}
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.xml.IXmlElementType
import com.intellij.psi.xml.XmlTokenType
import com.intellij.scala.play.language.formatting.Play2TemplateFormatterUtil._
import com.intellij.scala.play.language.formatting.embdependency.{InjectedBlockProducer, InjectedBlockProducerFactory}
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes._
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.scalaPsiExtension.{AmbiguousBlockExpr, Play2HtmlSingleTag, Play2ScBlockExpr}
import com.intellij.scala.play.util.Play2Util.Play2NodeIterator
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.formatting.{ScalaBlock, ScalaBlockBuilder}
import org.jetbrains.plugins.scala.lang.formatting.processors.ScalaIndentProcessor
import org.jetbrains.plugins.scala.lang.lexer.{ScalaTokenType, ScalaTokenTypes}
import org.jetbrains.plugins.scala.lang.parser.{ScCodeBlockElementType, ScalaElementType}
import org.jetbrains.plugins.scala.lang.scaladoc.lexer.ScalaDocTokenType

import scala.collection.mutable
import scala.jdk.CollectionConverters._

class Play2TemplateBlock(node: ASTNode,
                         wrap: Wrap,
                         alignment: Alignment,
                         optionalIndent: Indent,
                         settings: CodeStyleSettings,
                         blockFactory: TemplateLanguageBlockFactory,
                         foreignChildren: java.util.List[DataLanguageBlockWrapper],
                         htmlPolicy: HtmlPolicy,
                         injectedProducer: InjectedBlockProducer)
  extends TemplateLanguageBlock(node, wrap, alignment, blockFactory, settings, foreignChildren) {

  /**
   * Cache of built children: null until the first buildChildren, then returned as is on later
   * calls. It is also the list that addCustomChildToList appends to, so buildChildren assigns it
   * before adding anything.
   */
  private[this] var myChildrenBlocks: java.util.List[Block] = _

  /**
   * Blocks with an empty text range are dropped. Kept blocks get this block as parent, which their
   * lazy twin lookups rely on.
   */
  private[this] def addCustomChildToList(child: BlockWithParent with Block): Unit = {
    if (!child.getTextRange.isEmpty) {
      child.setParent(this)
      myChildrenBlocks.add(child)
    }
  }

  /**
   * New single-node child sharing this block's settings, factory, foreign children, HTML policy
   * and injected producer.
   */
  private[this] def addChildToList(node: ASTNode, wrap: Wrap, alignment: Alignment, indent: Indent): Unit = {
    addCustomChildToList {
      new Play2TemplateBlock(node, wrap, alignment, indent, getSettings, blockFactory,
        foreignChildren, htmlPolicy, injectedProducer)
    }
  }

  /**
   * Runs the Scala block builder, seeded with the Scala twin, on child and keeps only the built
   * block whose node is child itself. Wrap and alignment then match what the Scala formatter would
   * give. Returns null for a null child or when no built block matches.
   */
  private def createImaginaryChild(child: ASTNode): Block = {
    if (child == null) return null
    val blocks = new ScalaBlockBuilder(myScalaTwinBlock)
      .buildSubBlocksInner(child)
    val found: Optional[Block] = blocks.stream
      .filter(_.asInstanceOf[ScalaBlock].getNode == child)
      .findFirst
    found.orElse(null)
  }

  /**
   * Only the chosen by-name argument is evaluated. Scala and Play element types go to Scala,
   * except an ambiguous block expression that is a template part, which goes to XML. The brace
   * test comes first, so a brace-opened Play block is Scala. XML element types and element types
   * of injected-producer languages go to XML, and anything else to the default.
   */
  private def selectByNodeType[T](ifScala: => T, ifXml: => T, ifDefault: => T): T = {
    getNode.getElementType match {
      case _: ScalaTokenType | _: ScalaElementType | _: ScCodeBlockElementType | _: Play2ElementType =>
        getNode.getPsi match {
          case block: Play2ScBlockExpr if block.getFirstChild != null &&
            block.getFirstChild.getNode.getElementType == ScalaTokenTypes.tLBRACE =>
            ifScala
          case blockExpr: AmbiguousBlockExpr if blockExpr.isTemplatePart =>
            ifXml
          case _ =>
            ifScala
        }
      case _: IXmlElementType =>
        ifXml
      case elType if InjectedBlockProducerFactory.isProducedLanguageElementType(elType) =>
        ifXml
      case _ =>
        ifDefault
    }
  }

  /**
   * True for a Play Scala block expression whose first child is neither an opening brace nor text
   * starting with "<". Such a block gets no extra indent for its contents.
   */
  private def isCodeBlockWoBraces(node: ASTNode): Boolean = {
    node != null && node.getPsi.is[Play2ScBlockExpr] &&
      node.getPsi.getFirstChild != null &&
      node.getPsi.getFirstChild.getNode.getElementType != ScalaTokenTypes.tLBRACE &&
      !node.getPsi.getFirstChild.getText.startsWith("<")
  }

  protected def countedAsPlay = isPlayCode(getNode)

  protected def getXmlNode = getNode

  /**
   * A null filter returns every child node.
   */
  def getChildrenNodes: Array[ASTNode] = getNode.getChildren(null)

  /**
   * Reuses the Scala formatter's own block for this node when the parent's Scala twin has a
   * sub-block with the same node. Otherwise it builds a fresh one carrying this block's alignment
   * and wrap. Without a Scala parent it builds a bare block. Being lazy, the first read fixes the
   * result, so the parent must already be set.
   */
  lazy private val myScalaTwinBlock: ScalaBlock = {
    getScalaParent match {
      case parent: ScalaBlock =>
        val parentSubBlocks: java.util.List[Block] = parent.getSubBlocks
        parentSubBlocks.asScala.find(_.asInstanceOf[ScalaBlock].getNode == getNode) match {
          case Some(scalaBlock: ScalaBlock) => scalaBlock
          case _ =>
            new ScalaBlock(getNode, null, alignment, Indent.getNoneIndent, wrap, settings)
        }
      case _ =>
        new ScalaBlock(getNode, null, null, Indent.getNoneIndent, null, settings)
    }
  }

  /**
   * Cached, because selectAttributes tests it once per child.
   */
  lazy private val isUnderScala: Boolean = isScala(getNode)

  def getScalaBlock: ScalaBlock = myScalaTwinBlock

  /**
   * Null when there is no parent or the parent is not a template block, which makes the twins fall
   * back to bare blocks.
   */
  private def getScalaParent: ScalaBlock = getParent match {
    case synchronizedBlock: Play2TemplateBlock => synchronizedBlock.getScalaBlock
    case _ => null
  }

  /**
   * Same lookup as the Scala twin, against the XML twin of the parent. Only XmlBlock sub-blocks
   * are compared by node.
   */
  lazy private val myHtmlTwinBlock: XmlBlock = {
    getHtmlParent match {
      case parent: XmlBlock =>
        val parentSubBlocks: java.util.List[Block] = parent.getSubBlocks
        parentSubBlocks.asScala.find {
          case xml: XmlBlock => xml.getNode == getNode
          case _ => false
        } match {
          case Some(xmlBlock: XmlBlock) => xmlBlock
          case _ =>
            new XmlBlock(getXmlNode, wrap, alignment, htmlPolicy, optionalIndent, null, true)
        }
      case _ =>
        new XmlBlock(getXmlNode, null, null, htmlPolicy, Indent.getNoneIndent, null, true)
    }
  }

  def getXmlBlock: XmlBlock = myHtmlTwinBlock

  private def getHtmlParent: XmlBlock = getParent match {
    case synchronizedBlock: Play2TemplateBlock => synchronizedBlock.getXmlBlock
    case _ => null
  }

  override def getTemplateTextElementType(): IElementType = TEMPLATE_TEXT

  /**
   * Scala: the expression-start node indents new children normally, otherwise the Scala twin
   * decides. XML: the twin decides, but a missing child indent is replaced by this block's
   * getChildIndent, keeping the twin's alignment. Default: no indent under a top statement or a
   * template, normal otherwise.
   */
  override def getChildAttributes(newChildIndex: Int): ChildAttributes = selectByNodeType(
    if (getNode.getElementType == SCALA_PLAY_EXPRESSION_START)
      new ChildAttributes(Indent.getNormalIndent, null)
    else getScalaBlock.getChildAttributes(newChildIndex)
    , {
      val attrs = getXmlBlock.getChildAttributes(newChildIndex)
      if (attrs.getChildIndent != null) attrs
      else new ChildAttributes(getChildIndent, attrs.getAlignment)
    }
    ,
    if (isTopStatementForIndent(getNode.getTreeParent) || isTemplate(getNode))
      new ChildAttributes(Indent.getNoneIndent, null)
    else new ChildAttributes(Indent.getNormalIndent, null)
  )

  /**
   * Template children never wrap. Other children take the wrap the Scala formatter would give
   * them, or the superclass default when no Scala block matches.
   */
  override def createChildWrap(child: ASTNode): Wrap = {
    if (isTemplate(child)) {
      Wrap.createWrap(WrapType.NONE, false)
    } else {
      Option(createImaginaryChild(child))
        .map(_.getWrap)
        .getOrElse(super.createChildWrap(child))
    }
  }

  override def createChildAlignment(child: ASTNode): Alignment = {
    if (isTemplate(child)) {
      null
    } else {
      Option(createImaginaryChild(child))
        .map(_.getAlignment)
        .orNull
    }
  }

  /**
   * Two cases fall through to the final test: the expression start and a kDEF token whose text is
   * "@". Play code inside Play code indents normally unless this node is a brace-less block. XML
   * start tags indent normally, and anything else asks the Scala indent processor.
   */
  private def createChildIndent(child: ASTNode): Indent = {
    if (isTemplate(child)) return Indent.getNormalIndent

    if (child.getElementType == SCALA_PLAY_EXPRESSION_START
      || child.getElementType == ScalaTokenTypes.kDEF && child.getText == "@") {
      // decided by the check below
    } else if (countedAsPlay && isPlayCode(child)) {
      return if (isCodeBlockWoBraces(getNode)) Indent.getNoneIndent else Indent.getNormalIndent
    } else if (child.getElementType == XmlTokenType.XML_START_TAG_START) {
      return Indent.getNormalIndent
    } else {
      return ScalaIndentProcessor.getChildIndent(myScalaTwinBlock, child)
    }

    // No indent when the next sibling is an import, the child is an identifier, this node has
    // exactly two children, this block is already normally indented, or the parent is a brace-less
    // block. For example, a two-child node such as "@" plus an expression gives "@" no indent.
    if (
      Option(child.getTreeNext).map(_.getElementType).contains(ScalaElementType.ImportStatement) ||
        child.getElementType == ScalaTokenTypes.tIDENTIFIER ||
        getChildrenNodes.length == 2 ||
        getIndent == Indent.getNormalIndent || isCodeBlockWoBraces(getNode.getTreeParent)) {
      Indent.getNoneIndent
    } else {
      Indent.getNormalIndent
    }
  }

  /**
   * Indent for new children of this block: none when there are no children or for a brace-less
   * block expression, normal for templates. Otherwise the Scala indent processor is asked about
   * the first child.
   */
  override def getChildIndent(): Indent = {
    if (getChildrenNodes.isEmpty) {
      Indent.getNoneIndent
    } else if (isTemplate(getNode)) {
      Indent.getNormalIndent
    } else if (ScCodeBlockElementType.BlockExpression == getNode.getElementType && isCodeBlockWoBraces(getNode)) {
      Indent.getNoneIndent
    } else {
      ScalaIndentProcessor.getChildIndent(myScalaTwinBlock, getNode.getFirstChildNode)
    }
  }

  /**
   * A null indent passed to the constructor means no indent.
   */
  override def getIndent(): Indent = Option(optionalIndent).getOrElse(Indent.getNoneIndent)

  override def getSpacing(child1: Block, child2: Block): Spacing = {
    selectByNodeType(
      getParent match {
        // Under a grouped template comment (the same condition buildChildren uses for grouping),
        // spacing is only changed between two template blocks that need it for indentation. Any
        // other pair is read-only, so the typed text stays.
        case synchronizedBlock: Play2TemplateBlock if isTemplateComment(synchronizedBlock.getNode) && !synchronizedBlock.getChildrenNodes.headOption.contains(synchronizedBlock.getNode) =>
          (child1, child2) match {
            case (child1: Play2TemplateBlock, child2: Play2TemplateBlock) =>
              if (shouldInsertSpacingForIndent(child1.getNode, child2.getNode))
                Play2TemplateSpacingWrapper.withSpacing else Spacing.getReadOnlySpacing
            case _ => Spacing.getReadOnlySpacing
          }
        case _ =>
          Play2TemplateSpacingWrapper(child1, child2)
      }
      , getXmlBlock.getSpacing(child1, child2),
      Play2TemplateSpacingWrapper(child1, child2)
    )
  }

  override def buildChildren(): java.util.List[Block] = {
    // Returns the cached list, which may be the empty list after a failed walk.
    if (myChildrenBlocks != null) return myChildrenBlocks
    val childrenNodes = getChildrenNodes
    if (isLeaf || childrenNodes.isEmpty || getTextRange.isEmpty) {
      myChildrenBlocks = AbstractBlock.EMPTY
      return myChildrenBlocks
    }

    // Injected-language blocks are produced from each child node up front and merged with the
    // built children at the end.
    val injected: Array[Block] =
      if (injectedProducer != null) {
        childrenNodes.flatMap(n =>
          injectedProducer.produceBlocks(n)
        )
      } else Array.empty[Block]

    myChildrenBlocks = new java.util.ArrayList[Block]

    def commonIndent(testNode: ASTNode): Indent = {
      if (isTopStatementForIndent(testNode)) Indent.getNoneIndent else createChildIndent(testNode)
    }

    def addCommonChild(childNode: ASTNode, indent: Indent): Unit = {
      addChildToList(childNode, null, null, indent)
    }

    def addNodeList(firstNode: ASTNode, lastNode: ASTNode, alignment: Alignment, wrap: Wrap, indent: Indent) = {
      addCustomChildToList {
        new NodeListPlay2Block(firstNode, lastNode, wrap, alignment, indent, settings, blockFactory,
          foreignChildren, htmlPolicy, injectedProducer)
      }

    }

    // One block spanning atNode and its next sibling, since the end node is exclusive. Returns
    // null when atNode is the last sibling.
    def mergeAtNode(atNode: ASTNode, alignment: Alignment, indent: Indent) = {
      if (atNode.getTreeNext != null) {
        val end = atNode.getTreeNext.getTreeNext
        new NodeListPlay2Block(atNode, end, null, alignment, indent, settings, blockFactory,
          foreignChildren, htmlPolicy, injectedProducer)
      } else {
        null
      }
    }

    // Cases are tried in order. Blank nodes get no block. A node right after a non-empty
    // expression-start block indents normally. Non-indented XML tokens and bad doc characters get
    // no indent. Template comments get no indent at the top and normal otherwise. Play code under
    // Scala or at the top uses commonIndent. Templates wrap normally with no indent. Anything else
    // takes Scala-derived wrap, alignment and indent.
    def selectAttributes(testNode: ASTNode) {
      testNode match {
        case emptyNode if emptyNode.getText.trim.isEmpty =>
          ()
        case afterNonScala: ASTNode if myChildrenBlocks.asScala.lastOption.exists {
          case _: NodeListPlay2Block => false
          case play: Play2TemplateBlock
            if play.getNode.getElementType == SCALA_PLAY_EXPRESSION_START
            && play.getChildrenNodes.headOption.exists(_ != play.getNode) => true
          case _ => false
        } =>
          addCommonChild(afterNonScala, Indent.getNormalIndent)
        case testNonScalaComment: ASTNode if nonIndentXmlTokens.contains(testNonScalaComment.getElementType) =>
          addCommonChild(testNonScalaComment, Indent.getNoneIndent)
        case testScalaDocBadCharacter: ASTNode if testScalaDocBadCharacter.getElementType == ScalaDocTokenType.DOC_COMMENT_BAD_CHARACTER =>
          addCommonChild(testScalaDocBadCharacter, Indent.getNoneIndent)
        case comment: ASTNode if isTemplateComment(comment) =>
          addCommonChild(comment, if (isTopStatementForIndent(comment)) Indent.getNoneIndent else Indent.getNormalIndent)
        case scalaCode: ASTNode if isPlayCode(scalaCode) && (isUnderScala || isTopStatementForIndent(scalaCode)) => addCommonChild(scalaCode, commonIndent(scalaCode))
        case template: ASTNode if isTemplate(template) =>
          addChildToList(template, Wrap.createWrap(WrapType.NORMAL, false), null, Indent.getNoneIndent)
        case child: ASTNode =>
          addChildToList(
            child,
            createChildWrap(child),
            createChildAlignment(child),
            commonIndent(child))
      }
    }

    // Runs of non-blank nodes are closed by a blank node or by the last child. A closing last
    // child that is non-blank is included by ending the range after it. For example, children a,
    // b, c give one node-range block from a through c. A run of one node becomes a leaf block
    // unless the closing child is "@".
    if (isTemplateComment(getNode) && !childrenNodes.headOption.contains(getNode)) {
      // consecutive non-blank nodes are grouped into blocks sharing one alignment
      val commonAlignment = Alignment.createAlignment
      val childrenIterator = new Play2NodeIterator(childrenNodes(0), childrenNodes.last.getTreeNext)

      childrenIterator.foldLeft(mutable.ArrayBuilder.make[ASTNode]) {
        case (builder, child) =>
          val includeNode = child.getText.trim.nonEmpty
          if (child == childrenNodes.last || !includeNode) {
            val currentNodes: Array[ASTNode] = builder.result()
            currentNodes.length match {
              case 0 =>
              case 1 if child.getText != "@" =>
                addCustomChildToList {
                  new Play2TemplateBlock(currentNodes(0), null, commonAlignment,
                    Indent.getNoneIndent, settings, blockFactory, foreignChildren, htmlPolicy, injectedProducer) {
                    override def isLeaf = true
                  }
                }
              case _ =>
                addCustomChildToList {
                  new NodeListPlay2Block(currentNodes(0), if (includeNode) child.getTreeNext else child,
                    null, commonAlignment, Indent.getNoneIndent,
                    settings, blockFactory, foreignChildren, htmlPolicy, injectedProducer)
                }
            }
            builder.clear()
          } else {
            builder += child
          }
          builder
      }
    } else {

      // Splits a single HTML tag with more than three children into an opening part up to and
      // including the tag end, a body, and a closing part from the end-tag start. Without a tag
      // end, all children form one normally indented range.
      if (getNode.getPsi.is[Play2HtmlSingleTag] && getNode != childrenNodes(0) && childrenNodes.length > 3) {
        var currentNode = getNode.getFirstChildNode
        while (currentNode != null && currentNode.getElementType != XmlTokenType.XML_TAG_END) {
          currentNode = currentNode.getTreeNext
        }
        if (currentNode == null) {
          addNodeList(getNode.getFirstChildNode, currentNode, null, null, Indent.getNormalIndent)
        } else {
          addNodeList(getNode.getFirstChildNode, currentNode.getTreeNext, null, null, Indent.getNoneIndent)
          var backwardNode = getNode.getLastChildNode
          // Walks back from the last child and stops at an end-tag start or at the tag end,
          // whichever comes first.
          while (backwardNode != currentNode && backwardNode.getElementType != XmlTokenType.XML_END_TAG_START) {
            backwardNode = backwardNode.getTreePrev
          }
          // No end-tag start after the tag end: the remaining nodes, if any, form one range.
          if (backwardNode == currentNode) {
            if (backwardNode != getNode.getLastChildNode) {
              addNodeList(backwardNode.getTreeNext, null, null, null, Indent.getNoneIndent)
            }
          } else if (backwardNode.getTreePrev != currentNode) {
            addNodeList(currentNode.getTreeNext, backwardNode, null, null, Indent.getNoneIndent)
            addNodeList(backwardNode, null, null, null, Indent.getNoneIndent)
          } else {
            addNodeList(backwardNode, null, null, null, Indent.getNoneIndent)
          }
        }
      } else {
        // A lone block-expression child is wrapped directly, with no grouping.
        if (childrenNodes.length == 1 && childrenNodes(0).is[Play2ScBlockExpr]) {
          addChildToList(childrenNodes(0), null, null, Indent.getNoneIndent)
        } else {

          val iterator = new Play2NodeIterator(childrenNodes(0), childrenNodes.last.getTreeNext)
          //Avoiding such structure:
          //<div>
          //@if(true) {
          //  Hello world!
          //}
          //</div>
          val needMerge = Play2TemplateFormatterUtil.needMerge(this)
          try {
            while (iterator.hasNext) {
              val cur = iterator.next
              cur.getElementType match {
                // The merged block's indent is absolute none at top level. Otherwise it is
                // inverted relative to this block: none when this block is normally indented,
                // normal otherwise.
                case SCALA_PLAY_EXPRESSION_START
                  if needMerge =>
                  val absoluteNoneIndent =
                    if (isTopStatementForIndent(cur))
                      Indent.getAbsoluteNoneIndent
                    else getIndent match {
                      case indent if indent == Indent.getNormalIndent => Indent.getNoneIndent
                      case _ => Indent.getNormalIndent
                    }
                  // A last child has no sibling to merge with: nothing is added, and the next step
                  // ends the walk.
                  Option(mergeAtNode(cur, null,
                    absoluteNoneIndent)).foreach(addCustomChildToList)
                  // Consumes the sibling already covered by the merged block, so it gets no block
                  // of its own.
                  iterator.next
                // Synthetic object and class nodes are pinned to column zero with an absolute none
                // indent.
                case k if Play2ASTTokens.PLAY_2_SYNTHETIC_OBJECT == k ||
                  Play2ASTTokens.PLAY_2_SYNTHETIC_CLASS  == k =>
                  addChildToList(cur, null, null, Indent.getAbsoluteNoneIndent)
                case _ => selectAttributes(cur)
              }
            }
          } catch {
            // The partial children are discarded. The cache stays non-null, so every later call
            // also returns the empty list.
            case _: IllegalArgumentException =>
              myChildrenBlocks.clear()
              return myChildrenBlocks
          }
        }
      }
    }

    // Here we need merging.

    if (injected.nonEmpty) {
      // Injected blocks are passed as the main list, so they win wherever they overlap a built
      // child.
      mergeBlockLists(injected, myChildrenBlocks.asScala).asJava
    } else {
      myChildrenBlocks
    }

  }

  /**
   * Two-pointer merge of lists that are each ordered by start offset. It assumes both lists follow
   * text order. When blocks strictly overlap, the main block is kept and each following
   * overlapping additional block is skipped. Otherwise the earlier start goes first, and ties take
   * main.
   */
  private def mergeBlockLists(main: scala.collection.Seq[Block], additional: scala.collection.Seq[Block]): List[Block] = {
    var i = 0
    var j = 0
    val builder = List.newBuilder[Block]
    // walks both lists in text order; blocks of "additional" that overlap a block of "main" are skipped
    while (i < main.size || j < additional.size) {
      val block =
        if (i >= main.size) {
          j += 1
          additional(j - 1)
        } else if (j >= additional.size) {
          i += 1
          main(i - 1)
        } else {
          val b1 = main(i)
          val b2 = additional(j)
          // Example: main [10,20) and additional [0,5), [15,30), [30,40). [0,5) goes first since
          // 10 > 0. [15,30) overlaps [10,20), so [10,20) is kept and [15,30) skipped. [30,40) does
          // not overlap strictly, and it is emitted once main runs out. Result: [0,5), [10,20),
          // [30,40).
          if (b1.getTextRange.intersectsStrict(b2.getTextRange)) {
            i += 1
            do {
              j += 1
            } while (j < additional.size && b1.getTextRange.intersectsStrict(additional(j).getTextRange))
            main(i - 1)
          }
          else if (b1.getTextRange.getStartOffset > b2.getTextRange.getStartOffset) {
            j += 1
            additional(j - 1)
          }
          else {
            i += 1
            main(i - 1)
          }
        }
      builder += block
    }
    builder.result()
  }
}
