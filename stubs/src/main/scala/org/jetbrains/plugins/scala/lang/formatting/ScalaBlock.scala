// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.formatting): the Scala formatter's blocks; the Scala
// formatter is not rebuilt, so a Scala block has no children.
package org.jetbrains.plugins.scala.lang.formatting

import com.intellij.formatting.{Alignment, Block, Indent, Spacing, Wrap}
import com.intellij.lang.ASTNode
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.formatter.common.AbstractBlock

class ScalaBlock(node: ASTNode, parentBlock: ScalaBlock, alignment: Alignment, indent: Indent, wrap: Wrap, settings: CodeStyleSettings)
  extends AbstractBlock(node, wrap, alignment) {

  override protected def buildChildren(): java.util.List[Block] = new ScalaBlockBuilder(this).buildSubBlocksInner(node)

  override def getSpacing(child1: Block, child2: Block): Spacing = null
}

class ScalaBlockBuilder(block: ScalaBlock) {
  def buildSubBlocksInner(node: ASTNode): java.util.List[Block] = new java.util.ArrayList[Block]
}
