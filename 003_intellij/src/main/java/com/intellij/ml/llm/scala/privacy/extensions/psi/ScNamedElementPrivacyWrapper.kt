/*
 * Wraps a named element and exposes its Scala name and, for typed definitions, its type text. Both
 * getters recompute their value on every access instead of caching it.
 */
package com.intellij.ml.llm.scala.privacy.extensions.psi

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.psi.ExternalPsiNamedElementPrivacyWrapper
import com.intellij.ml.llm.privacy.fileContentReaders.PsiElementReader
import com.intellij.ml.llm.scala.Interop
import com.intellij.psi.PsiNamedElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScNamedElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.ScTypedDefinition

class ScNamedElementPrivacyWrapper(private val element: PsiNamedElement) : ExternalPsiNamedElementPrivacyWrapper(element) {
    /**
     * Scala elements take their name from name() with promisedSafety, and a null name() stays
     * null. Any other element falls back to the inherited name property.
     */
    val scName: PSString?
        get() = if (element is ScNamedElement) element.name()?.promisedSafety() else name

    /**
     * The type of a parameter, val or var, read on each access; null for other elements.
     */
    val typeText: PSString?
        get() = (element as? ScTypedDefinition)?.let { typed ->
            redactingReadVia(typed, PsiElementReader { Interop.typeText(typed) { (it as ScTypedDefinition).`type`() } }).toPSString()
        }
}
