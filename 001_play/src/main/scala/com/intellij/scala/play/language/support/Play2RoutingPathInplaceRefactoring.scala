/*
 * Renames one static segment of a Play routes URL path in place and edits the same segment of the
 * other routes in the file along with it. The segment's depth is the number of slashes before it.
 * getDepth finds that depth by walking left from the segment being renamed. findAllMatched then
 * scans every routing line's URI path for static named parts with the same text at that depth.
 * Those parts are the only extra occurrences, because collectRefs supplies no references and
 * performRefactoring does nothing.
 */
package com.intellij.scala.play.language.support

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.{Pair, TextRange}
import com.intellij.psi._
import com.intellij.psi.codeStyle.CodeStyleManager
import com.intellij.psi.search.SearchScope
import com.intellij.refactoring.rename.inplace.InplaceRefactoring
import com.intellij.scala.play.language.lexer.Play2TemplateElementTypes
import com.intellij.scala.play.language.parser.tokens.Play2ASTTokens
import com.intellij.scala.play.language.psi.routing.Play2URIPath

class Play2RoutingPathInplaceRefactoring(editor: Editor,
                                         elementToRename: PsiNamedElement,
                                         project: Project) extends InplaceRefactoring(editor, elementToRename, project) {

  // counts the path slashes to the left of the element
  private def getDepth(referenceElement: PsiNamedElement): Int = {
    var numOfVariableLengthParts = 0
    var currentElement: PsiElement = referenceElement
    //removing left side
    while (currentElement != null) {

      currentElement.getNode.getElementType match {
        case Play2TemplateElementTypes.rPATH_SLASH =>
          currentElement = currentElement.getPrevSibling
          numOfVariableLengthParts = numOfVariableLengthParts + 1

        case elementType if Play2TemplateElementTypes.URL_PART.contains(elementType) =>
          currentElement = currentElement.getPrevSibling

        case _ =>
          return numOfVariableLengthParts
      }

    }

    numOfVariableLengthParts
  }

  /**
   * Adds to stringUsages each static named part whose text equals text and that sits right after
   * the depth-th slash of a routing line's path. Each added range spans the whole element.
   */
  private def findAllMatched(text: String, depth: Int, stringUsages: java.util.List[Pair[PsiElement, TextRange]], file: PsiFile) {

    // A depth of zero or less adds nothing, so nothing is renamed beyond the element itself.
    if (depth <= 0)
      return

    for (element <- file.getChildren if element != null && element.getNode.getElementType == Play2ASTTokens.PLAY_2_ROUTING_LINE) {
      for (child <- element.getChildren) {

        child match {
          case p: Play2URIPath => {
            var currentElement = p.getFirstChild
            var currentDepth = 0
            while (currentElement != null) {
              currentElement.getNode.getElementType match {
                case Play2TemplateElementTypes.rPATH_SLASH =>
                  currentElement = currentElement.getNextSibling
                  currentDepth += 1
                case _ => {
                  // Example: with depth 1 and text users, /users/list matches, but /admin/users
                  // does not, because there users comes after the second slash.
                  if (currentDepth == depth) {
                    if (currentElement.getNode.getElementType == Play2ASTTokens.PLAY_2_ROUTING_STATIC_NAMED_PART
                      && currentElement.getText == text)
                      stringUsages.add(new Pair[PsiElement, TextRange](currentElement, new TextRange(0, currentElement.getTextLength)))
                    currentElement = currentElement.getNextSibling
                  } else if (currentDepth > depth) {
                    // The depth is already past the wanted one and only grows further along the
                    // path, so the scan of this path stops here.
                    currentElement = null
                  } else {
                    currentElement = currentElement.getNextSibling
                  }
                }
              }
            }
          }
          case _ => // do nothing
        }
      }
    }
  }

  def collectAdditionalElementsToRename(stringUsages: java.util.List[Pair[PsiElement, TextRange]]) {
    // Only static named parts get matching segments collected; other element types are renamed
    // alone.
    if (elementToRename.getNode.getElementType == Play2ASTTokens.PLAY_2_ROUTING_STATIC_NAMED_PART) {
      val depth = getDepth(elementToRename)
      val file = elementToRename.getContainingFile
      findAllMatched(elementToRename.getText, depth, stringUsages, file)
    }
  }

  /**
   * Captured when the object is built, so the reformat below runs on the file that held the
   * element at that time.
   */
  private val myFile: PsiFile = elementToRename.getContainingFile

  override def moveOffsetAfter(success: Boolean) {
    if (success) {
      // The whole file is reformatted, not just the renamed segments, and only after a successful
      // rename.
      CodeStyleManager.getInstance(project).reformat(myFile)
    }
    super.moveOffsetAfter(success)
  }

  def shouldSelectAll(): Boolean = true

  override def checkLocalScope(): PsiElement = elementToRename.getContainingFile

  def getCommandName(): String = "Rename URL part"

  def performRefactoring(): Boolean = false

  /**
   * With no references, the segments edited together come only from
   * collectAdditionalElementsToRename.
   */
  override def collectRefs(referencesSearchScope: SearchScope): java.util.Collection[PsiReference] = new java.util.ArrayList[PsiReference]()

  override def getNameIdentifier(): PsiElement = elementToRename
}
