/*
 * Lets other languages be injected into the text of a routing regexp element. Edits go through
 * updateText. The escaper copies host text one to one, so decoded offsets equal host offsets.
 */
package com.intellij.scala.play.language.psi.routing

import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.psi.{LiteralTextEscaper, PsiLanguageInjectionHost}

import com.intellij.scala.play.language.psi.Play2ScalaPsiStub

class Play2RoutingRegexpInjectionHost(node: ASTNode) extends Play2ScalaPsiStub(node) with PsiLanguageInjectionHost {

  override def isValidHost(): Boolean = true

  override def updateText(text: String): PsiLanguageInjectionHost = {
    // The first child node must be a leaf, because its psi is cast to LeafPsiElement. The leaf's
    // whole text is swapped, and this same host is returned.
    node.getFirstChildNode.getPsi.asInstanceOf[LeafPsiElement].replaceWithText(text)
    this
  }

  override def createLiteralTextEscaper(): LiteralTextEscaper[_ <: PsiLanguageInjectionHost] = new LiteralTextEscaper[Play2RoutingRegexpInjectionHost](this) {
    override def getOffsetInHost(offsetInDecoded: Int, rangeInsideHost: TextRange): Int = {
      offsetInDecoded
    }
    override def isOneLine: Boolean = false
    override def decode(rangeInsideHost: TextRange, outChars: java.lang.StringBuilder): Boolean = {
      // Nothing is unescaped: the requested range of getText is appended as is, and decoding
      // always reports success.
      outChars append getText.substring(rangeInsideHost.getStartOffset, rangeInsideHost.getEndOffset)
      true
    }
  }
}
