/*
 * Declares the customizable prompt used for AI-written Scala documentation. It is identified by
 * PROMPT_ID, and its display name and description come from the Scala LLM bundle.
 */
package com.intellij.ml.llm.scala.doc

import com.intellij.ml.llm.core.AICustomizableWriteDocumentationPrompt
import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.trustedStringBuilders.getPrivacyConst
import com.intellij.ml.llm.scala.LLMScalaBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls

class ScalaWriteDocumentationCustomizablePrompt : AICustomizableWriteDocumentationPrompt {
  companion object {
    /**
     * This ID is what getID returns, so any change detaches custom instructions stored under the
     * old ID.
     */
    const val PROMPT_ID: String = "AIAssistant.WriteDocumentation.Scala"
  }

  override fun getID(): @NonNls String = PROMPT_ID

  override fun getDisplayName(): @Nls String = LLMScalaBundle.message("llm.scala.writeDocumentation.customInstructions.title")

  override fun getDetailedDescription(): @Nls String = LLMScalaBundle.message("llm.scala.writeDocumentation.customInstructions.description")

  /**
   * Builds the default instructions by stripping the leading margin up to each "|" from the
   * literal, then wrapping the text as a PSString with getPrivacyConst.
   */
  override fun getDefaultPrompt(): PSString =
    """
      |Do not return example code, do not use @author or @version or @since tags.
      |DO NOT generate example usage.
      |DO NOT generate usage example.
      |DO NOT use html tags such as <p>, <lu>, <li>.
      |DO NOT generate documentation for type member properties.
      |Write Scaladoc.
    """.trimMargin().getPrivacyConst()
}
