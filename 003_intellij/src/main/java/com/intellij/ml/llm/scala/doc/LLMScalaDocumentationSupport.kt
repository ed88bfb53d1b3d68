/*
 * Connects Scala declarations to the LLM documentation feature. It finds which declarations a
 * caret or a selection points at, reads their existing ScalaDoc and writes generated text back.
 * Single-target lookup climbs parents through findNearestDocTarget to the nearest non-local member
 * that can own a doc comment. Selection lookup narrows from the selection's common parent down to
 * the members that lie inside the selection. updateDoc picks one of three write paths: replace the
 * existing comment's PSI, rewrite a known document range as plain text, or insert a new comment
 * before the target's first child.
 */
package com.intellij.ml.llm.scala.doc

import com.intellij.codeInsight.daemon.impl.CollectHighlightsUtil
import com.intellij.ml.llm.core.LLMDocumentationSupportWithBlockComments
import com.intellij.ml.llm.core.chat.promptLibrary.core.systemPrompts.AISystemLibraryPromptService
import com.intellij.ml.llm.grazie.tasks.documentation.WdPromptCustomization
import com.intellij.ml.llm.privacy.PSString
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.RangeMarker
import com.intellij.openapi.editor.SelectionModel
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiUtilBase
import com.intellij.util.concurrency.annotations.RequiresWriteLock
import org.jetbrains.plugins.scala.kotlin.util.asJava
import org.jetbrains.plugins.scala.lang.psi.api.ScFile
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScDocCommentOwner
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScEnum
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementFactory

internal class LLMScalaDocumentationSupport : LLMDocumentationSupportWithBlockComments {
  override val commentStart: String = "/**"
  override val commentEnd: String = " */"
  override val emptyDocumentation: String = "/**\n*\n */"

  override fun useChatCodeContextProvider(): Boolean = true

  override fun getDocComment(element: PsiElement): PsiElement? =
    (element as? ScDocCommentOwner)?.docComment

  /**
   * Always null, so Scala targets never supply an example documentation pair.
   */
  override fun findExampleDoc(documentationTarget: PsiElement): Pair<PSString, PSString>? =
    null

  override fun updateDoc(editor: Editor, documentationTarget: PsiElement, documentationRange: RangeMarker?, newDocText: String): RangeMarker? {
    // The PSI comment is parsed from trimmed text, but the range branch below writes newDocText
    // untrimmed.
    val newDocComment = ScalaPsiElementFactory.createScalaDocComment(newDocText.trim(),
                                                                      documentationTarget.project)
    val docComment = (documentationTarget as? ScDocCommentOwner)?.docComment
    if (documentationTarget is ScDocCommentOwner && docComment != null) {
      docComment.replace(newDocComment)
      // The owner's docComment is read again after the replace because the earlier reference
      // points at the replaced element; the result is null if the owner then reports no comment.
      return documentationTarget.docComment?.textRange?.let { editor.document.createRangeMarker(it) }
    }
    else if (documentationRange != null) {
      // This is a text-level edit with no parsing, and the same marker is returned because the
      // document keeps its offsets up to date.
      editor.document.replaceString(documentationRange.startOffset, documentationRange.endOffset, newDocText)
      return documentationRange
    }
    else {
      // Adding the comment before the first child puts it ahead of modifiers, so the returned
      // marker covers exactly the inserted comment.
      documentationTarget.addBefore(newDocComment, documentationTarget.firstChild)
      return editor.document.createRangeMarker(documentationTarget.firstChild.textRange)
    }
  }

  override fun findDocTargetsInSelection(root: PsiElement, selectionModel: SelectionModel): List<PsiElement> {
    val commonParent = CollectHighlightsUtil.findCommonParent(root, selectionModel.selectionStart, selectionModel.selectionEnd)
                       ?: return emptyList()
    // When the selection reaches file level, a top-level child is used only if its range equals
    // the file's range without leading comments and whitespace; otherwise, only file members fully
    // inside the selection are returned.
    val commonParentUpdated = if (commonParent is ScalaFile) {
      val commonParentTrimmedRange = getTextRangeWithoutLeadingCommentsAndWhitespaces(commonParent)
      commonParent.children().firstOrNull { it.textRange == commonParentTrimmedRange }
      ?: return filterCommentOwnersInSelection(selectionModel, commonParent.members().asJava())
    } else {
      commonParent
    }
    // If no non-local doc comment owner encloses the selection, nothing is documented.
    val closestNamedElement = findNearestDocumentationTarget(commonParentUpdated) ?: return emptyList()
    if (selectionModel.containsWithoutComments(closestNamedElement)) return listOf(closestNamedElement)
    // A partly selected type yields its selected members, and an enum also yields its cases; any
    // other target is returned alone.
    return when (closestNamedElement) {
      is ScEnum ->
        filterCommentOwnersInSelection(selectionModel, closestNamedElement.members().asJava() + closestNamedElement.extendsBlock().cases().asJava())
      is ScTypeDefinition -> filterCommentOwnersInSelection(selectionModel,closestNamedElement.members().asJava())
      else ->
        listOf(closestNamedElement)
    }
  }

  /**
   * Keeps only doc comment owners that the selection fully contains.
   */
  private fun filterCommentOwnersInSelection(selectionModel: SelectionModel, elements: List<PsiElement>): List<PsiElement> =
    elements.filterIsInstance<ScDocCommentOwner>().filter { selectionModel.containsWithoutComments(it) }

  @RequiresWriteLock
  override fun reformatDocumentation(editor: Editor, documentationTarget: PsiElement) {
    // Delegates to the interface default, with @RequiresWriteLock on this override.
    super<LLMDocumentationSupportWithBlockComments>.reformatDocumentation(editor, documentationTarget)
  }

  override fun findNearestDocumentationTarget(element: PsiElement): PsiElement? =
    findNearestDocTarget(element)

  override fun findNearestDocumentationTargetForCaret(editor: Editor): PsiElement? {
    // No element at the caret means no target.
    val elementByCaret = PsiUtilBase.getElementAtCaret(editor) ?: return null
    if (elementByCaret is PsiWhiteSpace) {
      if (elementByCaret.parent is ScFile || elementByCaret.parent is ScPackaging) {
        // a caret in top-level whitespace targets the next declaration
        return elementByCaret.nextSiblingNotWhitespaceComment()
                ?.takeIf { it is ScDocCommentOwner }
      }
    }
    // Whitespace nested inside other elements also reaches this parent walk.
    return findNearestDocumentationTarget(elementByCaret)
  }

  /**
   * Looks up the Scala prompt by id; a missing prompt or missing content gives null, so no user
   * customization is applied.
   */
  override fun promptCustomization(project: Project): WdPromptCustomization? =
    AISystemLibraryPromptService.getInstance(project).findPrompt("AIAssistant.WriteDocumentation.Scala")
      ?.content
      ?.let { WdPromptCustomization.User(it) }
}
