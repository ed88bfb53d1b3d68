/*
 * Connects Scala code to the shared LLM test-generation flow. It finds the function or class to
 * test, the test file path and the element's language, and builds the user prompt. Most lookups go
 * to ScalaContextCollector. createLLMPrompt reads the named parameters that the collector returns
 * and chooses between a method-level prompt and a class-level prompt.
 */
package com.intellij.ml.llm.scala.testGeneration

import com.intellij.lang.Language
import com.intellij.ml.llm.codeGeneration.testGeneration.LLMGenerateTestPrompts
import com.intellij.ml.llm.codeGeneration.testGeneration.LLMGenerateTestsSupport
import com.intellij.ml.llm.codeGeneration.testGeneration.TestSubject
import com.intellij.ml.llm.core.chat.promptLibrary.AICustomizablePrompt
import com.intellij.ml.llm.java.generate.test.JvmContextCollector
import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.trustedStringBuilders.getPrivacyConst
import com.intellij.openapi.application.readAction
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction
import java.nio.file.Path

class ScalaLLMGenerateTestsSupport : LLMGenerateTestsSupport {

  /**
   * Every collector call in this class goes through this field, typed as the JVM interface; only
   * substituteTestLanguage calls ScalaContextCollector directly.
   */
  private val contextCollector : JvmContextCollector = ScalaContextCollector

  override val isBeta: Boolean = true

  override val useCodeGenerationFlow: Boolean = true

  @Suppress("DEPRECATION")
  override suspend fun findElementForTests(elementAtCaret: PsiElement): TestSubject? =
    contextCollector.findMethodOrClassToTest(elementAtCaret)

  override suspend fun getTestFilePath(elementForTests: PsiElement):Path? =
    contextCollector.getTestFilePath(elementForTests)

  override fun getCustomizablePrompt(): AICustomizablePrompt? = AICustomizablePrompt.getCustomizablePrompt(ScalaTestCustomizablePrompt.PROMPT_ID)

  /**
   * The answer is the collector's test-file check for the element, passed through unchanged.
   */
  override suspend fun askForUserDescription(elementForTests: PsiElement): Boolean? =
    contextCollector.isTestFile(elementForTests)

  /**
   * Reading the element's language touches PSI, so it runs inside a coroutine read action.
   */
  override suspend fun substituteTestLanguage(elementForTests: PsiElement): Language? = readAction {
    ScalaContextCollector.getElementLanguage(elementForTests)
  }

  @Suppress("DEPRECATION")
  override suspend fun createLLMPrompt(elementForTests: PsiElement, testFilePath: Path, userDescription: PSString?): PSString {
    // If no stored prompt is registered under PROMPT_ID, a fresh default instance is used, so the
    // collector always receives a prompt.
    val customizablePrompt = getCustomizablePrompt()?: ScalaTestCustomizablePrompt()
    val parameters = contextCollector.collectPromptParameters(testFilePath, elementForTests, customizablePrompt, userDescription)
    val testLocation = getPrivacyConst("the `%s` class").format(parameters["TEST_CLASS"])
    val className = parameters["CLASS_NAME"]
    // CLASS_KIND falls back to the word "class"; the other parameters are passed on as they are,
    // even when absent.
    val classKind = parameters["CLASS_KIND"] ?: getPrivacyConst("class")
    val customInstructions = parameters["CUSTOM_INSTRUCTIONS"]
    // For a function, the method is the subject and its class is the container: method foo in
    // class Bar gives (foo, "method", Bar, kind). Otherwise the class itself is the subject and
    // both container slots are null.
    return if (elementForTests is ScFunction) {
      val methodName = parameters["METHOD_NAME"]
      LLMGenerateTestPrompts.createUnifiedTestGenerationUserPrompt(methodName, getPrivacyConst("method"), className, classKind, testLocation, userDescription, customInstructions)
    }
    else {
      LLMGenerateTestPrompts.createUnifiedTestGenerationUserPrompt(className, classKind, null, null, testLocation, userDescription, customInstructions)
    }
  }
}
