/*
 * Connects the LLM documentation-generation base class to Scala PSI. It chooses which Scala
 * declarations to document from the caret or the selection, and writes generated text back as a
 * Scaladoc block. For a selection, it narrows to the common parent and climbs to the nearest
 * non-local member that owns a doc comment. If the selection covers more than one thing, that
 * member's own members are filtered instead. The methods from buildDocFromSuggestion onward only
 * delegate to the base class.
 */
package com.intellij.ml.llm.scala

import com.intellij.codeInsight.daemon.impl.CollectHighlightsUtil
import com.intellij.ml.llm.core.LLMDocumentationSupportWithBlockComments
import com.intellij.openapi.editor.{Editor, RangeMarker, SelectionModel}
import com.intellij.psi.util.PsiUtilBase
import com.intellij.psi.{PsiElement, PsiWhiteSpace}
import kotlin.{Pair => KtPair}
import org.jetbrains.plugins.scala.extensions.{Parent, _}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
import org.jetbrains.plugins.scala.lang.psi.api.{ScFile, ScalaFile}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.{ScDocCommentOwner, ScEnum, ScMember, ScTypeDefinition}
import org.jetbrains.plugins.scala.lang.psi.impl.ScalaPsiElementFactory
import org.jetbrains.plugins.scala.project.ProjectContext

import scala.jdk.CollectionConverters._

final class LLMScalaDocumentationSupport extends LLMDocumentationSupportWithBlockComments {
  override val getCommentStart: String = "/**"
  override val getCommentEnd: String = "*/"
  override val getDocFormatInstruction: String =
    "write scaladoc"

  /**
   * Only ScDocCommentOwner elements can carry a doc comment here; any other element yields null.
   */
  override def getDocComment(psiElement: PsiElement): PsiElement = {
    psiElement match {
      case docOwner: ScDocCommentOwner => docOwner.getDocComment
      case _ => null
    }
  }

  /**
   * Always null, so no example doc is offered for Scala targets.
   */
  override def findExampleDoc(psiNameIdentifierOwner: PsiElement): KtPair[String, String] = {
    null
  }

  override def updateDoc(editor: Editor, documentationTarget: PsiElement, documentationRange: RangeMarker, newDocText: String): RangeMarker = {
    val project = documentationTarget.getProject
    // The PSI comment is built from trimmed text, but the range branch below writes the untrimmed
    // newDocText.
    val newDocComment = ScalaPsiElementFactory
      .createScalaDocComment(newDocText.trim)(ProjectContext.fromImplicitProject(project))

    val commentedDeclaration: Option[ScDocCommentOwner] = Option(documentationTarget).filterByType[ScDocCommentOwner]

    // There are three cases: replace an existing comment through PSI, overwrite the given document
    // range, or insert a new comment node.
    commentedDeclaration.safeMap(_.getDocComment) match {
      case Some(docComment) =>
        docComment.replace(newDocComment)
        // The comment is read again from the owner after replace, so the returned marker covers
        // the comment now in the tree. The result is null if none is found.
        val newDocCommentInserted = commentedDeclaration.safeMap(_.getDocComment).map(_.getTextRange)
        val document = editor.getDocument
        newDocCommentInserted.map(document.createRangeMarker).orNull
      case _ if documentationRange != null =>
        editor.getDocument.replaceString(documentationRange.getStartOffset, documentationRange.getEndOffset, newDocText)
        documentationRange
      case _ =>
        // The new comment becomes the target's first child, so the marker is taken from that new
        // first child.
        documentationTarget.addBefore(newDocComment, documentationTarget.getFirstChild)
        editor.getDocument.createRangeMarker(documentationTarget.getFirstChild.getTextRange)
    }
  }

  override def findDocTargetsInSelection(root: PsiElement, selectionModel: SelectionModel): java.util.List[PsiElement] = {
    // Keeps only doc owners that containsWithoutComments reports as inside the selection.
    def filterCommentOwnersInSelection(elements: Seq[PsiElement]): java.util.List[PsiElement] = {
      elements
        .filterByType[ScDocCommentOwner]
        .filter(e => containsWithoutComments(selectionModel, e))
        .asJava
    }

    val commonParent = CollectHighlightsUtil.findCommonParent(root, selectionModel.getSelectionStart, selectionModel.getSelectionEnd)

    if (commonParent == null)
      return java.util.Collections.emptyList[PsiElement]

    val element = commonParent match {
      case scalaFile: ScalaFile =>
        // For example, a file holding one class matches that class's range once leading comments
        // and whitespace are trimmed. A file with two top-level objects matches no single child.
        val commonParentTrimmedRange = getTextRangeWithoutLeadingCommentsAndWhitespaces(commonParent)
        val equalRangeElement = commonParent.children.find(e => e.getTextRange == commonParentTrimmedRange)
        equalRangeElement match {
          case Some(value) => value
          case None =>
            //Trimmed range is shared among multiple elements, handle top-level declarations
            return filterCommentOwnersInSelection(scalaFile.members)
        }
      case _ => commonParent
    }

    // Climbs to the nearest non-local member. If none exists, the result is empty.
    val closestNamedElement = findNearestDocumentationTarget(element)
    if (closestNamedElement == null)
      return java.util.Collections.emptyList

    //If selected code is in one scope, run doc generation on the subject
    if (containsWithoutComments(selectionModel, closestNamedElement)) {
      return java.util.Collections.singletonList(closestNamedElement)
    }

    //If not, find all subjects to generate documentation separately
    return closestNamedElement match {
      // Enum cases are added to the members so each case can get its own comment. Other non-type
      // members are returned alone.
      case scEnum: ScEnum => filterCommentOwnersInSelection(scEnum.members ++ scEnum.extendsBlock.cases)
      case scTypeDef: ScTypeDefinition => filterCommentOwnersInSelection(scTypeDef.members)
      case _ => java.util.Collections.singletonList(closestNamedElement)
    }
  }

  /**
   * Walks from the element up through its parents within the file. It returns the first doc-owning
   * ScMember that is not local, so a definition inside a method body resolves to its enclosing
   * member.
   */
  override def findNearestDocumentationTarget(element: PsiElement): PsiElement = {
    val docOwnerMembers = element.withParentsInFile.filterByType[ScDocCommentOwner].filterByType[ScMember]
    val nonLocalMember = docOwnerMembers.find(member => !member.isLocal)
    nonLocalMember.orNull
  }

  override def findNearestDocumentationTargetForCaret(editor: Editor): PsiElement = {
    val elementAtCaret = PsiUtilBase.getElementAtCaret(editor)
    elementAtCaret match {
      // Need this case for top-level declarations
      case (ws: PsiWhiteSpace) & Parent(_: ScFile | _: ScPackaging) =>
        // get the next element if applicable
        ws.nextSiblingNotWhitespaceComment.filterByType[ScDocCommentOwner].orNull
      case _ => findNearestDocumentationTarget(elementAtCaret)
    }
  }

  override def buildDocFromSuggestion(suggestion: String) = super.buildDocFromSuggestion(suggestion)

  override def computeDocRange(documentationTarget: PsiElement) = super.computeDocRange(documentationTarget)

  override def containsCompleteDoc(suggestion: String) = super.containsCompleteDoc(suggestion)

  override def computeFeedbackInlayOffset(documentationTarget: PsiElement) = super.computeFeedbackInlayOffset(documentationTarget)

  override def getDocumentationFormatInstruction(documentationTarget: PsiElement): String = super.getDocumentationFormatInstruction(documentationTarget)

  override def getDocumentationTargetText(documentationTarget: PsiElement): String = super.getDocumentationTargetText(documentationTarget)

  override def getParameterTagInstruction: String = super.getParameterTagInstruction

  override def getReturnTagInstruction: String = super.getReturnTagInstruction

  override def reformatDocumentation(documentationTarget: PsiElement): Unit = super.reformatDocumentation(documentationTarget)
}
