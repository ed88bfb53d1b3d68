/*
 * Wraps a Scala packaging clause and exposes its full package name, read through redactingReadVia
 * each time it is accessed.
 */
package com.intellij.ml.llm.scala.privacy.extensions.psi

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.psi.ExternalPsiElementPrivacyWrapper
import com.intellij.ml.llm.privacy.fileContentReaders.PsiElementReader
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScPackaging

class ScPackagingPrivacyWrapper(private val packaging: ScPackaging) : ExternalPsiElementPrivacyWrapper(packaging) {
    /**
     * A blank result becomes null, so callers get no package instead of an empty name.
     */
    val fullPackageName: PSString?
        get() = redactingReadVia(packaging, PsiElementReader { packaging.fullPackageName() })
            .toPSString()
            .takeIf { it.isNotBlank() }
}
