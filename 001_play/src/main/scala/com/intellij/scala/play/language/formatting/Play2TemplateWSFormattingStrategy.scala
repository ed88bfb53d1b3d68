/*
 * Treats a node as whitespace-only just when it is TEMPLATE_TEXT that trims to nothing, e.g. "\n
 * ", so formatting may adjust it.
 */
package com.intellij.scala.play.language.formatting

import com.intellij.lang.ASTNode
import com.intellij.psi.formatter.WhiteSpaceFormattingStrategyAdapter
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes

class Play2TemplateWSFormattingStrategy extends WhiteSpaceFormattingStrategyAdapter {
  override def containsWhitespacesOnly(node: ASTNode): Boolean = {
    node.getElementType == Play2TemplateElementTypes.TEMPLATE_TEXT && node.getText.trim.length == 0
  }
}
