/*
 * Exposes one constant prompt: the literal "Gradle", wrapped as a PSString through privacyConst.
 */
package com.intellij.ml.llm.scala.gradle.chat.context

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.trustedStringBuilders.privacyConst
import org.jetbrains.annotations.TestOnly

/**
 * The annotation targets the backing field and marks it for test use only.
 */
@field:TestOnly
val gradlePrompt: PSString = "Gradle".privacyConst
