/*
 * Finds the PSI elements around the caret in a Scala file that a chat intention may act on. Inside
 * one read action it walks from the caret element outward through its parents, keeps those that
 * canBeSelectedForAIAction accepts, and wraps each in a smart pointer. The list runs innermost
 * first, so the last entry is the widest scope, and a whole-file scope gets a display name.
 */
package com.intellij.ml.llm.scala.chat.context

import com.intellij.ml.llm.core.chat.context.ChatIntentionCandidatesProvider
import com.intellij.ml.llm.intentions.chat.AbstractChatIntention
import com.intellij.ml.llm.scala.LLMScalaBundle
import com.intellij.model.Pointer
import com.intellij.openapi.application.readAction
import com.intellij.psi.PsiElement
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.util.parents
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile
import org.jetbrains.plugins.scala.lang.psi.api.expr.MethodInvocation
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScAssignment
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScDo
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScFor
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScIf
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScMatch
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReturn
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScThrow
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScTry
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScWhile
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunctionDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScTypeAliasDefinition
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScValueOrVariableDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

class ScalaChatIntentionCandidatesProvider: ChatIntentionCandidatesProvider {
  /**
   * Returns null, not an empty list, when the caret pointer no longer resolves, the file is not
   * Scala, or no ancestor qualifies.
   */
  override suspend fun listChatIntentionCandidates(elementAtCaret: Pointer<PsiElement>): List<Pointer<PsiElement>>? {
    return readAction {
      val element = elementAtCaret.dereference() ?: return@readAction null
      if (!element.containingFile.language.isKindOf(ScalaLanguage.INSTANCE)) return@readAction null
      // parents(true) includes the element itself; the result is a lazy sequence, so the filter
      // runs again for both lastOrNull and the map below.
      val possibleCandidates = element.parents(true).filter { canBeSelectedForAIAction(it) }
      val toplevelCandidate = possibleCandidates.lastOrNull()
      // Only the outermost candidate is tagged: a caret inside a method of a class in a file
      // yields method, class, file, and only the file gets the label.
      if (toplevelCandidate is ScalaFile) {
          toplevelCandidate.putUserData(AbstractChatIntention.ELEMENT_PRESENTATION_NAME, LLMScalaBundle.message("llm.scala.presentation.name.whole.file"))
      }
      val manager = SmartPointerManager.getInstance(element.project)
      // The pointers are created while still inside the read action, because creating them reads
      // the live PSI.
      val collection = possibleCandidates.map { manager.createSmartPsiElementPointer(it) }.toList()
      if (collection.isEmpty()) return@readAction null
      return@readAction collection
    }
  }


  /**
   * A packaging counts only when it is explicit; any other packaging is skipped, and the walk goes
   * on to the next ancestor.
   */
  private fun canBeSelectedForAIAction(element: PsiElement) =
    element is MethodInvocation ||
     element is ScAssignment ||
     element is ScDo ||
     element is ScWhile ||
     element is ScFor || element is ScIf ||
     element is ScMatch || element is ScTry ||
     element is ScThrow ||
     element is ScReturn ||
     element is ScTemplateDefinition ||
     element is ScFunctionDefinition ||
     element is ScTypeAliasDefinition ||
     element is ScValueOrVariableDefinition ||
     element is ScPackaging && element.isExplicit ||
     element is ScalaFile

}
