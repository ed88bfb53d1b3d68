package com.intellij.scala.play.language.formatting.embdependency

import com.intellij.formatting.{Block, FormattingContext, FormattingModelBuilder}
import com.intellij.lang.{ASTNode, LanguageExtension}
import com.intellij.psi.PsiFile
import com.intellij.psi.codeStyle.CodeStyleSettings

/**
 * Blocks for the roots of languages that a registered SingleLanguageProducer claims: a node that is
 * such a root is formatted by its language's own formatter; any other node gives no blocks.
 */
class InjectedBlockProducer(file: PsiFile, settings: CodeStyleSettings, producers: Seq[SingleLanguageProducer]) {
  def produceBlocks(node: ASTNode): Array[Block] = {
    val psi = node.getPsi
    producers.find(p => psi != null && p.isMyRoot(psi)).flatMap { producer =>
      Option(new LanguageExtension[FormattingModelBuilder]("com.intellij.lang.formatter").forLanguage(producer.getLanguage))
    }.map(builder => Array(builder.createModel(FormattingContext.create(psi)).getRootBlock)).getOrElse(Array.empty)
  }
}
