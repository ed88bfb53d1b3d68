/*
 * Base for reference-search executors that widen a query. A subclass maps the searched element to
 * related elements, and a nested ReferencesSearch is run for each of them, sending results into
 * the same consumer. Nested searches reach these executors again, so MySearchParameters carries
 * the set of elements already handled to stop cycles.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.openapi.util.Key
import com.intellij.psi._
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.scala.play.language.psi.light.search.Play2SyntheticSearcherBase.MySearchParameters
import com.intellij.scala.play.util.Play2Util
import com.intellij.util.Processor
import org.jetbrains.plugins.scala.extensions.inReadAction

abstract class Play2SyntheticSearcherBase extends QueryExecutorBase[PsiReference, ReferencesSearch.SearchParameters] {

  override def processQuery(queryParameters: ReferencesSearch.SearchParameters, consumer: Processor[_ >: PsiReference]): Unit = {
    val isPlayInstalled = inReadAction(Play2Util.isInstalled(queryParameters.getProject))
    // Without Play in the project, no extra searches are made at all.
    if (!isPlayInstalled) return
    val element = inReadAction(queryParameters.getElementToSearch)
    // A plain query starts with nothing processed. A nested one inherits the set of its parent,
    // which includes the element it searches.
    val alreadyProcessedElements = queryParameters match {
      case p: MySearchParameters => p.getProcessedElements
      case _ => Set.empty[PsiElement]
    }

    inReadAction {
      val myNewElements = additionalElements(element)
      // Siblings are marked as processed before any of them is searched, so each one's nested
      // search skips the others.
      val myNewProcessed = alreadyProcessedElements ++ myNewElements

      // search each not yet processed element, carrying the processed set along to avoid cycles
      for {
        add <- myNewElements
        if !alreadyProcessedElements(add)
        newSearchParameters = new MySearchParameters(queryParameters, add, myNewProcessed)
        // Elements that are no longer valid are skipped, and so are global scopes that have no
        // project.
        if element.isValid && add.isValid && (newSearchParameters.getEffectiveSearchScope match {
          case s: GlobalSearchScope => s.getProject != null
          case _ => true
        })
      } {
        ReferencesSearch.search(newSearchParameters).forEach(consumer)
      }
    }
  }

  /**
   * Returns the elements whose references also count as references to the given element. Return an
   * empty set when there are none.
   */
  def additionalElements(original: PsiElement): Set[_ <: PsiElement]
}

object Play2SyntheticSearcherBase {

  val proceeding = new Key[String]("Play2ReferenceSearchProceedingKey")

  private class MySearchParameters(original: ReferencesSearch.SearchParameters, elementToSearch: PsiElement, processedElements: Set[PsiElement])
    extends ReferencesSearch.SearchParameters(elementToSearch, original.getEffectiveSearchScope, original.isIgnoreAccessScope, original.getOptimizer) {

    /**
     * Example: a search on X yields {A}, and A's nested search holds {A}. If A yields X, X is
     * searched holding {A, X}, so A is not searched again.
     */
    def getProcessedElements: Set[PsiElement] = processedElements + elementToSearch
  }
}
