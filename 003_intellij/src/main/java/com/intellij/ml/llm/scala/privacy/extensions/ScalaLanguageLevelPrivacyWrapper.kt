/*
 * Wraps a Scala language level and returns its version as a PSString, passing it through the
 * inherited promisedSafety.
 */
package com.intellij.ml.llm.scala.privacy.extensions

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.ExternalPrivacyWrapper
import org.jetbrains.plugins.scala.project.ScalaLanguageLevel

class ScalaLanguageLevelPrivacyWrapper(private val langLevel: ScalaLanguageLevel) : ExternalPrivacyWrapper() {
  fun getVersion(): PSString {
    return promisedSafety(langLevel.version)
  }
}
