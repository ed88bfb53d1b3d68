/*
 * Shared base for member collectors: it wraps a renamed member copy in a skeleton of its enclosing
 * template. The original member supplies the enclosing type and package, and the copy supplies the
 * printed text.
 */
package com.intellij.ml.llm.scala.refactorings

import com.intellij.ml.llm.privacy.PSString
import com.intellij.ml.llm.privacy.extensions.getPrivacySafe
import com.intellij.ml.llm.privacy.trustedStringBuilders.getPrivacyConst
import com.intellij.ml.llm.scala.privacy.extensions.getPrivacySafeScala
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiNamedElement
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScClass
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScEnum
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTrait

abstract class ScalaNamedMemberContextCollector {
    public companion object {
        /**
         * Branches are tried in order; a template matching none yields null, which makes
         * createContextPrompt return the bare member text.
         */
        private fun containingClassKeyword(cls: ScTemplateDefinition): PSString? {
            return when (cls) {
                is ScEnum -> getPrivacyConst("enum")
                
                is ScClass -> getPrivacyConst("class")
                
                is ScObject -> getPrivacyConst("object")
                
                is ScTrait -> getPrivacyConst("trait")
                
                else -> null
            }
        }
    }

    protected fun createContextPrompt(member: ScMember, memberCopy: ScMember): PSString {
        val cls: ScTemplateDefinition = member.containingClass() ?: return (memberCopy as PsiElement).getPrivacySafe().text
        val clsKeyword = ScalaNamedMemberContextCollector.containingClassKeyword(cls) ?: return (memberCopy as PsiElement).getPrivacySafe().text
        // The enclosing type keeps its real name, falling back to C when none is available.
        val className = (cls as PsiNamedElement).getPrivacySafeScala().scName ?: getPrivacyConst("C")
        // trim removes the outer newlines, so package a.b, class Foo and member def x = 1 give the
        // package line, a blank line, class Foo {, the member indented two spaces, then }.
        return getPrivacyConst("\n%s%s %s {\n  %s\n}\n".trim()).format(packageText(cls), clsKeyword, className, (memberCopy as PsiElement).getPrivacySafe().text)
    }
}
