/*
 * Describes the Scala test-generation entry in the prompt library. The entry has a fixed ID, an
 * empty default prompt text, and a localized name and description; the description includes the
 * assistant's brand name.
 */
package com.intellij.ml.llm.scala.testGeneration

import com.intellij.ml.llm.codeGeneration.testGeneration.AICustomizableTestPrompt
import com.intellij.ml.llm.core.AIAssistantBranding
import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.trustedStringBuilders.EMPTY
import com.intellij.ml.llm.scala.LLMScalaBundle
import org.jetbrains.annotations.NonNls

class ScalaTestCustomizablePrompt : AICustomizableTestPrompt {
  override val ID: String get() = PROMPT_ID

  override val defaultPrompt: PSString get() = EMPTY

  override val displayName: String get() = LLMScalaBundle.message("llm.scala.test.generation.prompt.library.name")

  override val detailedDescription: String get() = LLMScalaBundle.message("llm.scala.test.generation.prompt.library.description", AIAssistantBranding.getName())

  companion object {
    // ScalaLLMGenerateTestsSupport looks up the stored prompt by this ID, so changing it changes
    // which saved customization is found.
    const val PROMPT_ID: @NonNls String = "llm.testGeneration.scala"
  }
}
