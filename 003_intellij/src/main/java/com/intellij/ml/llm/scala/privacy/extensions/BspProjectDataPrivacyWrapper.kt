/*
 * Exposes the BSP server display name from the wrapped project data as a PSString through
 * promisedSafety.
 */
package com.intellij.ml.llm.scala.privacy.extensions

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.ExternalPrivacyWrapper
import org.jetbrains.bsp.data.BspProjectData

class BspProjectDataPrivacyWrapper(private val data: BspProjectData) : ExternalPrivacyWrapper() {
  fun getServerDisplayName(): PSString {
    return promisedSafety(data.serverDisplayName())
  }
}
