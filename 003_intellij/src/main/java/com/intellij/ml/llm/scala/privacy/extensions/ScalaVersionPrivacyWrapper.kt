/*
 * Wraps a Scala Version and returns its presentation text as a PSString through the inherited
 * promisedSafety.
 */
package com.intellij.ml.llm.scala.privacy.extensions

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.ExternalPrivacyWrapper
import org.jetbrains.plugins.scala.project.Version

class ScalaVersionPrivacyWrapper( private val version: Version) : ExternalPrivacyWrapper() {
  fun getPresentation(): PSString {
    return promisedSafety(version.presentation())
  }
}
