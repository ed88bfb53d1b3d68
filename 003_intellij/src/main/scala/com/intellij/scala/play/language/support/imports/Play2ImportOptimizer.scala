/*
 * Reuses the Scala import optimizer on Play templates by running it on the Scala PSI tree held by
 * the template's view provider. Every generated import line gets an "@" prefix. The token that
 * opens a Play Scala expression also counts as an import boundary.
 */
package com.intellij.scala
package play.language.support.imports

import com.intellij.psi.{PsiElement, PsiFile}
import com.intellij.scala.play.language.Play2TemplateLanguage
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.editor.importOptimizer._

class Play2ImportOptimizer extends ScalaImportOptimizer {
  override def getImportTextCreator: ScalaImportOptimizer.ImportTextCreator = new ScalaImportOptimizer.ImportTextCreator {
    override def getImportText(importInfo: ImportInfo, options: ImportTextGenerationOptions): String =
      "@" + super.getImportText(importInfo, options)
  }

  override def processFile(file: PsiFile): Runnable =
    super.processFile(file.getViewProvider.getPsi(ScalaLanguage.INSTANCE))

  override protected def isImportDelimiter(psi: PsiElement): Boolean = super.isImportDelimiter(psi) ||
    (psi.getNode.getElementType == Play2TemplateElementTypes.SCALA_PLAY_EXPRESSION_START)

  /**
   * The optimizer applies only to template-language files that have a Scala view and more than two
   * PSI trees in their view provider.
   */
  override def supports(file: PsiFile): Boolean =
    file.getViewProvider.getPsi(ScalaLanguage.INSTANCE) != null &&
      file.getLanguage == Play2TemplateLanguage.INSTANCE &&
      file.getViewProvider.getAllFiles.size() > 2
}
