/*
 * Provides localized message lookup for the Scala chat plugin, resolving keys in the
 * messages.LLMScalaBundle resource bundle with optional format arguments.
 */
package com.intellij.ml.llm.scala

import com.intellij.DynamicBundle
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE = "messages.LLMScalaBundle"

object LLMScalaBundle : DynamicBundle(BUNDLE) {
  @Nls
  @JvmStatic
  fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): String = getMessage(key, *params)
}
