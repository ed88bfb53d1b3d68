/*
 * Wraps a Scala file and captures its package name once, when the wrapper is built.
 */
package com.intellij.ml.llm.scala.privacy.extensions.psi

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.psi.ExternalPsiElementPrivacyWrapper
import com.intellij.ml.llm.privacy.fileContentReaders.PsiElementReader
import org.jetbrains.plugins.scala.lang.psi.api.ScalaFile

class ScalaFilePrivacyWrapper(private val file: ScalaFile) : ExternalPsiElementPrivacyWrapper(file) {
    /**
     * A blank package name maps to null; the value does not follow later edits to the file.
     */
    val packageName: PSString? = redactingReadVia(file, PsiElementReader { file.packageName }).toPSString().takeIf { it.isNotBlank() }
}
