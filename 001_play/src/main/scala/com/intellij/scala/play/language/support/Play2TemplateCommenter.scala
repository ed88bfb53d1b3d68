/*
 * Defines commenting for Play templates, which use only block comments delimited by @* and *@ and
 * have no line comment form. Documentation comments share the block comment token and delimiters.
 * A comment counts as documentation only under two conditions: it must be the first non-whitespace
 * child of a Scala data block or an object wrapper, and the next non-whitespace sibling must be a
 * function definition.
 */
package com.intellij.scala.play.language.support

import com.intellij.lang.CodeDocumentationAwareCommenter
import com.intellij.psi.tree.IElementType
import com.intellij.psi.{PsiComment, PsiElement, PsiWhiteSpace}
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.extapi.psi.ASTWrapperPsiElement
import com.intellij.scala.play.language.psi.scalaPsiExtension.Play2ScFunctionDefinition
import com.intellij.scala.play.language.psi.light.Play2ObjectWrapper

class Play2TemplateCommenter extends CodeDocumentationAwareCommenter {

  /**
   * Null here means there is no line comment syntax, so line commenting has no prefix to insert.
   */
  def getLineCommentPrefix(): String = null

  def getBlockCommentPrefix(): String = "@*"

  def getBlockCommentSuffix(): String = "*@"

  def getCommentedBlockCommentPrefix(): String = null

  def getCommentedBlockCommentSuffix(): String = null

  def getLineCommentTokenType(): IElementType = null

  def getBlockCommentTokenType(): IElementType = Play2TemplateElementTypes.SP_TEMPLATE_COMMENT

  def getDocumentationCommentTokenType(): IElementType = Play2TemplateElementTypes.SP_TEMPLATE_COMMENT

  def getDocumentationCommentPrefix(): String = "@*"

  def getDocumentationCommentLinePrefix(): String = "*"

  def getDocumentationCommentSuffix(): String = "*@"

  /**
   * Any other parent, such as plain template markup, makes the comment an ordinary block comment.
   */
  def isDocumentationComment(element: PsiComment): Boolean =
    element.getParent match {
      case ast: ASTWrapperPsiElement if ast.getNode.getElementType == Play2TemplateElementTypes.SCALA_DATA => canReachFunDef(element)
      case _wrapper: Play2ObjectWrapper => canReachFunDef(element)
      case _ => false
    }

  private def canReachFunDef(element: PsiComment): Boolean = {
    var sibling = element.getPrevSibling
    while (sibling.isInstanceOf[PsiWhiteSpace]) sibling = sibling.getPrevSibling
    // Something other than whitespace comes before the comment, so it is not the leading comment
    // of the block.
    if (sibling != null) false
    else {
      sibling = element.getNextSibling
      while (sibling.isInstanceOf[PsiWhiteSpace]) sibling = sibling.getNextSibling
      // If only whitespace or nothing follows, sibling ends as null or whitespace and the check
      // yields false.
      sibling.isInstanceOf[Play2ScFunctionDefinition]
    }
  }
}
