/*
 * Routing-file PSI node that can host text injected from another language. Edits rewrite the text
 * of its first child leaf, and its escaper copies host text unchanged, so offsets in the decoded
 * text equal offsets in the host.
 */
package com.intellij.scala.play.language.psi.routing

import com.intellij.lang.ASTNode
import com.intellij.psi._
import com.intellij.scala.play.language.psi.Play2ScalaPsiStub
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.openapi.util.TextRange

class Play2RoutingRegexpInjectionHost(node: ASTNode) extends Play2ScalaPsiStub(node) with PsiLanguageInjectionHost {
  def isValidHost(): Boolean = true

  def updateText(text: String): PsiLanguageInjectionHost = {
    // This cast assumes the first child is a leaf element; the leaf's text is replaced and the
    // same host is returned.
    node.getFirstChildNode.getPsi.asInstanceOf[LeafPsiElement].replaceWithText(text)
    this
  }

  def createLiteralTextEscaper(): LiteralTextEscaper[Play2RoutingRegexpInjectionHost] = {
    new LiteralTextEscaper[Play2RoutingRegexpInjectionHost](this) {

      def getOffsetInHost(offsetInDecoded: Int, rangeInsideHost: TextRange): Int = offsetInDecoded

      def decode(rangeInsideHost: TextRange, outChars: java.lang.StringBuilder): Boolean = {
        outChars.append(getText.substring(rangeInsideHost.getStartOffset, rangeInsideHost.getEndOffset))
        true
      }

      // Reporting false lets the injected text span more than one line.
      def isOneLine: Boolean = false
    }
  }
}
