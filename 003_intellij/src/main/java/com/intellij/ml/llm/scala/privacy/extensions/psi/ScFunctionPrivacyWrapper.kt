/*
 * Wraps a Scala function so that its return type text is read once, when the wrapper is built,
 * through redactingReadVia and Interop.typeText, and stored as a PSString.
 */
package com.intellij.ml.llm.scala.privacy.extensions.psi

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.psi.ExternalPsiElementPrivacyWrapper
import com.intellij.ml.llm.privacy.fileContentReaders.PsiElementReader
import com.intellij.ml.llm.scala.Interop
import org.jetbrains.plugins.scala.lang.psi.api.statements.ScFunction

class ScFunctionPrivacyWrapper(private val function: ScFunction) : ExternalPsiElementPrivacyWrapper(function) {
    /**
     * Because this is set in the initializer, later edits to the function are not reflected here.
     */
    val returnTypeText: PSString = redactingReadVia(function, PsiElementReader {
        Interop.typeText(function) { (it as ScFunction).returnType() }
    }).toPSString()
}
