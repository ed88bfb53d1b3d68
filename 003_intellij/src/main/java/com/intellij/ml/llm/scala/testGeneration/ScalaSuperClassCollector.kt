/*
 * Gathers a Scala template definition together with its supertypes that belong to project content,
 * going up to the given depth.
 */
package com.intellij.ml.llm.scala.testGeneration

import com.intellij.ml.llm.java.generate.test.JvmSuperClassCollector
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.scala.kotlin.util.asJava
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScTemplateDefinition

class ScalaSuperClassCollector : JvmSuperClassCollector {

  override fun collect(element: PsiElement, depth: Int): Sequence<PsiElement> {
    if (depth > 0 && element is ScTemplateDefinition) {
      val superClasses = element.supers().asJava().distinct().filter { ScalaContextCollector.isInProjectContent(it) }
      // The element comes first, followed by the chain of each distinct in-project super, with
      // recursion through the companion collect. For example, depth 1 emits the element and passes
      // each super on with depth 0. This method returns nothing for a depth of 0 or less, or for
      // non-template elements.
      return sequenceOf<PsiElement>(element) + superClasses.flatMap { superClass -> JvmSuperClassCollector.collect(superClass, depth - 1) }
    }
    return emptySequence()
  }
}
