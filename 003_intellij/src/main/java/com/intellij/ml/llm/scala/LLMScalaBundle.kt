package com.intellij.ml.llm.scala

import org.jetbrains.annotations.NonNls

/**
 * Base name of the properties resource holding this plugin's localized message keys.
 */
@NonNls
private const val BUNDLE = "messages.LLMScalaBundle"
