// Stand-in for the host's Scala plugin API (org.jetbrains.plugins.scala.lang.formatting.processors): the Scala formatter's indent
// and spacing rules; they are not rebuilt, so Scala code keeps its indent and whitespace.
package org.jetbrains.plugins.scala.lang.formatting.processors

import com.intellij.formatting.{Indent, Spacing}
import com.intellij.lang.ASTNode
import org.jetbrains.plugins.scala.lang.formatting.ScalaBlock

object ScalaIndentProcessor {
  def getChildIndent(parent: ScalaBlock, child: ASTNode): Indent = Indent.getNoneIndent
}

object ScalaSpacingProcessor {
  def getSpacing(left: ScalaBlock, right: ScalaBlock): Spacing = Spacing.getReadOnlySpacing
}
