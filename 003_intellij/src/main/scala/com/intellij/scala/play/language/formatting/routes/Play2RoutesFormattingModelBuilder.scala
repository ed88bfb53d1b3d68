/*
 * Builds the formatting model for a routes file by rooting one Play2RoutesFileBlock at the
 * containing file's node, so the whole file is described whichever element formatting started
 * from. Any reformat at an offset reports only the element at that offset as the range affecting
 * indent.
 */
package com.intellij.scala.play.language.formatting.routes

import com.intellij.formatting.{FormattingContext, FormattingModel, FormattingModelBuilder}
import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.psi.formatter.{FormattingDocumentModelImpl, PsiBasedFormattingModel}

class Play2RoutesFormattingModelBuilder extends FormattingModelBuilder {
  /**
    * Main formatting model creation method
    */
  override def createModel(formattingContext: FormattingContext): FormattingModel = {
    val element = formattingContext.getPsiElement
    val node = element.getNode
    // The starting element is only checked for an AST node; the tree is built from the file alone.
    assert(node != null)

    val file = formattingContext.getContainingFile
    val fileNode = file.getNode
    assert(fileNode != null)

    // The root block has no parent; its children take it as parent when they are built.
    val root = new Play2RoutesFileBlock(null, fileNode)
    new PsiBasedFormattingModel(file, root, FormattingDocumentModelImpl.createOn(file))
  }

  /**
    * TextRange that can be affected during reformat at the given offset
    */
  override def getRangeAffectingIndent(file: PsiFile, offset: Int, elementAtOffset: ASTNode): TextRange = elementAtOffset.getTextRange

}
