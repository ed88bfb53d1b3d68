/*
 * Defines a fixed "Maven" prompt constant as a PSString, for tests only.
 */
package com.intellij.ml.llm.scala.maven.chat.context

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.trustedStringBuilders.privacyConst

import org.jetbrains.annotations.TestOnly

/**
 * TestOnly flags any use from production code.
 */
@TestOnly
val mavenPrompt: PSString = "Maven".privacyConst
