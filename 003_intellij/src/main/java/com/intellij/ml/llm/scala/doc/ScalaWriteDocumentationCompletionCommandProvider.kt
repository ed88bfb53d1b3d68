/*
 * Offers one completion command that runs the write-documentation intention on Scala code.
 * getCommands first checks that the intention is available at the original file, editor and
 * offset. It then looks for a documentation target at the completion copy's offset using
 * findTarget. If both succeed, it returns one command that highlights the target and, when run,
 * moves the caret to the target's start before invoking the intention.
 */
package com.intellij.ml.llm.scala.doc

import com.intellij.codeInsight.completion.command.CommandCompletionProviderContext
import com.intellij.codeInsight.completion.command.CommandProvider
import com.intellij.codeInsight.completion.command.CompletionCommand
import com.intellij.codeInsight.completion.command.HighlightInfoLookup
import com.intellij.codeInsight.completion.command.getCommandContext
import com.intellij.codeInsight.intention.impl.ShowIntentionActionsHandler
import com.intellij.icons.AllIcons
import com.intellij.ml.llm.LLMBundle
import com.intellij.ml.llm.intentions.editor.WriteDocumentationIntention
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.colors.EditorColors
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil

import javax.swing.Icon

import org.jetbrains.annotations.Nls

class ScalaWriteDocumentationCompletionCommandProvider : CommandProvider {
  override fun getCommands(context: CommandCompletionProviderContext): List<CompletionCommand> {
    val writeDocumentationIntention = WriteDocumentationIntention()

    // Availability is judged on the original file and caret, not on the completion copy; if the
    // intention is unavailable, no command is offered.
    val available = ShowIntentionActionsHandler.availableFor(context.originalPsiFile,
                                                             context.originalEditor,
                                                             context.originalOffset,
                                                             writeDocumentationIntention)
    if (!available) {
      return emptyList()
    }
    // A null target, for example at offset 0, also means an empty command list.
    val target = findTarget(context.offset, context.psiFile) ?: return emptyList()
    return listOf(object : CompletionCommand() {
      private val icon = AllIcons.Actions.AiIntentionBulb
      // Extra names the command can be found by, besides the bundle-based presentable name.
      private val synonyms = listOf("Write documentation", "Write ScalaDoc")
      private val priority = -200 //less prioritized
      // The highlight covers the target's full text range.
      private val highlightInfo = HighlightInfoLookup(target.textRange, EditorColors.SEARCH_RESULT_ATTRIBUTES, 0)
      override fun getIcon(): Icon = icon

      override fun getPresentableName(): @Nls String = LLMBundle.message("intentions.write.documentation.name")
      override fun execute(offset: Int, psiFile: PsiFile, editor: Editor?) {
        // Without an editor there is no caret to move, so the command silently does nothing.
        if (editor == null) return
        // The caret is placed at the target's start so the intention acts on that element rather
        // than on the completion offset.
        editor.caretModel.moveToOffset(target.textRange.startOffset)
        ShowIntentionActionsHandler.chooseActionAndInvoke(psiFile, editor, writeDocumentationIntention, presentableName)
      }

      override fun getSynonyms(): List<String> = synonyms
      override fun getPriority(): Int = priority
      override fun getHighlightInfo(): HighlightInfoLookup = highlightInfo
    })
  }

  private fun findTarget(offset: Int, psiFile: PsiFile): PsiElement? {
    // An offset of 0 or less cannot have a preceding element, so there is no target.
    if (offset < 1) return null
    var element = getCommandContext(offset, psiFile) ?: return null
    // If the context is whitespace, for example a blank line after a declaration, the search moves
    // back to the previous visible leaf; if none exists, the result is null.
    if (element is PsiWhiteSpace) {
      element = PsiTreeUtil.prevVisibleLeaf(element) ?: return null
    }
    return findNearestDocTarget(element)
  }

}
