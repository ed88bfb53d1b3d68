/*
 * Builds the chat code description for a Scala selection. Inside a read action it resolves the
 * pointer, checks that both the file and the selected element are Scala, and wraps the selected
 * text into a markdown snippet for display. Outside that read action it counts the snippet's
 * tokens. Only when the count exceeds 3000 and the element is a type definition is the internal
 * code replaced by a compressed class context. The display code and the internal code are then
 * returned together with the related code attachments.
 */
package com.intellij.ml.llm.scala.context

import com.intellij.ml.llm.context.ClassContextProvider
import com.intellij.ml.llm.core.chat.context.ChatCodeDescription
import com.intellij.ml.llm.core.chat.context.CodeContextProvider
import com.intellij.ml.llm.core.chat.context.traverser.CodeDependencyCollector
import com.intellij.ml.llm.intentions.chat.ChatIntentionTarget
import com.intellij.ml.llm.privacy.extensions.getPrivacySafe
import com.intellij.ml.llm.privacy.trustedStringBuilders.wrapCodeIntoMarkdownSnippet
import com.intellij.ml.llm.tokenizer.TokenizerAccessPointService
import com.intellij.model.Pointer
import com.intellij.openapi.application.readAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.scala.ScalaLanguage
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTypeDefinition

private val LOG = Logger.getInstance(ScalaCodeContextProvider::class.java)

class ScalaCodeContextProvider : CodeContextProvider {
  override suspend fun collectCodeContext(project: Project, pointer: Pointer<out ChatIntentionTarget>): ChatCodeDescription? {
    // Both values come back as a pair, so every early exit yields null to null, and a null
    // displayCode below is what marks a stale, non-Scala or non-Scala-element target.
    val (displayCode, elementToExplain) = readAction {
      val intentionTarget = pointer.dereference() ?: return@readAction null to null
      val file = intentionTarget.file
      if (!file.language.isKindOf(ScalaLanguage.INSTANCE)) return@readAction null to null

      val elementToExplain = intentionTarget.selectedElement
      if (!elementToExplain.language.isKindOf(ScalaLanguage.INSTANCE)) return@readAction null to null
      val language = elementToExplain.language.getPrivacySafe()
      val displayCode = wrapCodeIntoMarkdownSnippet(language.displayName, intentionTarget.text)
      displayCode to elementToExplain
    }

    if (displayCode == null) return null

    // Starts as the display snippet; for example, a 2500-token selection, or a 5000-token
    // selection that is not a type definition, is sent unchanged.
    var internalCode = displayCode
    val tokenizer = TokenizerAccessPointService.getInstance().getTokenizer()
    val displayCodeTokensCount = tokenizer.count(displayCode.unwrap())
    LOG.info("Selected code has $displayCodeTokensCount tokens")
    // Large class selections are replaced by a compressed class context
    if (displayCodeTokensCount > 3000 && elementToExplain is ScTypeDefinition) {
      // The first read action has already ended, so reading the class PSI for compression needs a
      // new one.
      internalCode = readAction {
        ClassContextProvider().from(elementToExplain).toQuery()
      }
      LOG.info("Internal code has ${tokenizer.count(internalCode.unwrap())} after compression")
    }
    return ChatCodeDescription(displayCode, internalCode, CodeDependencyCollector.collectRelatedCodeAttachments(elementToExplain))
  }
}
