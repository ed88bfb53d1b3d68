/*
 * Creates the formatting model for a routes file. The root block always wraps the AST of the whole
 * containing file, whatever element was passed in. The root has no parent, and the document model
 * is created from the same file. Assertions stop the build when the element, the file or the
 * file's node is missing.
 */
package com.intellij.scala.play.language.formatting.routes

import com.intellij.formatting._
import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.formatter.FormattingDocumentModelImpl
import com.intellij.psi.formatter.PsiBasedFormattingModel

class Play2RoutesFormattingModelBuilder extends FormattingModelBuilder {
 override def createModel(element: PsiElement, settings: CodeStyleSettings): FormattingModel = {
    val node: ASTNode = element.getNode
    assert(node != null)
    val file: PsiFile = element.getContainingFile
    assert(file != null, element.getContainingFile)
    val fileNode: ASTNode = file.getNode
    assert(fileNode != null)

    val root:Play2RoutesFileBlock = new Play2RoutesFileBlock(null, fileNode)

    new PsiBasedFormattingModel(file, root, FormattingDocumentModelImpl.createOn(file))
  }

  // The range that affects indentation is only the text range of the node found at the offset.
  override def getRangeAffectingIndent(file: PsiFile, offset: Int, elementAtOffset: ASTNode): TextRange = elementAtOffset.getTextRange
}
