/*
 * Feeds every Scala reference found at a code occurrence of a given word, inside a local scope, to
 * a consumer.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.openapi.project.Project
import com.intellij.psi.search.{LocalSearchScope, PsiSearchHelper, TextOccurenceProcessor, UsageSearchContext}
import com.intellij.psi.{PsiElement, PsiReference}
import com.intellij.util.Processor
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.psi.api.base.ScReference

object Play2SearchUtil {

  def dummySearch(scope: LocalSearchScope, project: Project, consumer: Processor[PsiReference], name: String): Unit = {
    val helper = PsiSearchHelper.getInstance(project)
    val processor = new TextOccurenceProcessor {
      // Hits that are not references return true so the scan goes on. A reference passes on the
      // consumer's answer, so a false result from the consumer stops the whole scan.
      override def execute(element: PsiElement, offsetInElement: Int): Boolean = element match {
        case ref: ScReference => consumer.process(ref)
        case _ => true
      }
    }
    // The final true makes the word match case-sensitive, and IN_CODE skips comments and string
    // literals.
    helper.processElementsWithWord(processor, scope, name, UsageSearchContext.IN_CODE, true)
  }
}
