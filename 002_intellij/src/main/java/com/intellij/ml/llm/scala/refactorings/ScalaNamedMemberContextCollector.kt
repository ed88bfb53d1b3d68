/*
 * Base for member prompt builders: it wraps an already renamed member copy in a stub of its
 * containing enum, class, object or trait, preceded by the package line. The original member only
 * supplies the container, while the copy supplies the text.
 */
package com.intellij.ml.llm.scala.refactorings

import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScClass
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScEnum
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScMember
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTrait

abstract class ScalaNamedMemberContextCollector {
  protected fun createContextPrompt(member: ScMember, memberCopy: ScMember): String {
    // A member without a containing class, or whose container matches none of the four kinds,
    // yields the copy's text unwrapped.
    val cls: ScTemplateDefinition = member.containingClass() ?: return memberCopy.text
    val containingClassKeyword = containingClassKeyword(cls) ?: return memberCopy.text
    // A container without a name falls back to C.
    val containingClassName = cls.name() ?: "C"

    val packageStatement = cls.getPackage()?.fullPackageName()?.let { "package $it\n\n" } ?: ""
    // For a method in class Foo of package a.b, the result is "package a.b", a blank line, "class
    // Foo {", the indented copy and "}"; trim drops the surrounding newlines and spaces.
    return """
${packageStatement}$containingClassKeyword $containingClassName {
  ${memberCopy.text}
}
    """.trim()
  }

  companion object {
    private fun containingClassKeyword(cls: ScTemplateDefinition): String? =
      when (cls) {
        is ScEnum -> "enum"
        is ScClass -> "class"
        is ScObject -> "object"
        is ScTrait -> "trait"
        else -> null
      }
  }
}
