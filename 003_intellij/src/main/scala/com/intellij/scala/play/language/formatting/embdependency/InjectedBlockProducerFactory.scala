/*
 * Builds a block producer over all registered single-language producers, and tells whether an
 * element type belongs to any of them.
 */
package com.intellij.scala.play.language.formatting.embdependency

import com.intellij.psi.PsiFile
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.tree.IElementType

/**
 * Producers built from the SingleLanguageProducer extensions.
 */
object InjectedBlockProducerFactory {
  /** Null when no producer is registered. */
  def createProducer(file: PsiFile, settings: CodeStyleSettings): InjectedBlockProducer = {
    val producers = SingleLanguageProducer.getAll.toSeq
    if (producers.isEmpty) null else new InjectedBlockProducer(file, settings, producers)
  }

  /**
   * True when at least one registered producer claims the type; with none registered this is
   * false.
   */
  def isProducedLanguageElementType(elementType: IElementType): Boolean =
    SingleLanguageProducer.getAll.exists(_.isMyElementType(elementType))
}
