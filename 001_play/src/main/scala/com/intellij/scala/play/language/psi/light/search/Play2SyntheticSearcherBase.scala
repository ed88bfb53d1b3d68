/*
 * Runs extra reference searches for elements that subclasses derive from the searched one, passing
 * every result to the same consumer. processQuery asks getAdditionalElements for related elements
 * and starts a nested ReferencesSearch for each of them, which re-enters the registered searchers
 * with MySearchParameters. Those parameters carry the set of elements already searched, so a chain
 * of related elements is followed without searching the same element twice within it.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.openapi.util.Key
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.search.searches.ReferencesSearch.SearchParameters
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.{PsiElement, PsiReference}
import com.intellij.scala.play.language.psi.light.search.Play2SyntheticSearcherBase._
import com.intellij.scala.play.util.Play2Util
import com.intellij.util.Processor
import org.jetbrains.plugins.scala.util.ScalaUtil

abstract class Play2SyntheticSearcherBase extends QueryExecutorBase[PsiReference, SearchParameters] {
  def getAdditionalElements(original: PsiElement): List[PsiElement] 
  
  override def processQuery(queryParameters: SearchParameters, consumer: Processor[PsiReference]) {
    val element = queryParameters.getElementToSearch
    val project = element.getProject
    
    // The return inside the by-name argument exits processQuery, so nothing is searched when Play2
    // is not installed in the project.
    ScalaUtil.readAction(project, if (!Play2Util.isInstalled(project)) return)
    
    // Only nested queries started here carry a processed set, so a top-level query starts with an
    // empty one.
    val alreadyProcessedElements = queryParameters match {
      case s: MySearchParameters => s.getProcessedElements
      case _ => Set[PsiElement]()
    }

    def search(p: MySearchParameters) = ReferencesSearch.search(p).forEach(consumer)

    ScalaUtil.readAction(project, {
      val myNewElements = Set(getAdditionalElements(element): _*)
      // All new elements join the set before any nested search, so siblings are not searched again
      // inside each other's queries; for new elements {B, C}, the nested query for B already sees
      // C as processed.
      val myNewProcessed = alreadyProcessedElements ++ myNewElements
      
      myNewElements foreach {
        // Elements searched higher up the chain are skipped, which ends cycles.
        case newElement if !(alreadyProcessedElements contains newElement) =>
          val newSearchParameters = new MySearchParameters(queryParameters, newElement, myNewProcessed)
      
          // stop the whole query once the searched element itself became invalid
          if (!element.isValid) return
          
          if (newElement.isValid) {
            newSearchParameters.getEffectiveSearchScope match {
              case g: GlobalSearchScope => if (g.getProject != null) search(newSearchParameters)
              case _ => search(newSearchParameters)
            }
          }
      
        case _ =>
      }
    })
  }
}

object Play2SyntheticSearcherBase {

  val proceeding: Key[String] = new Key[String]("Play2ReferenceSearchProceedingKey")

  class MySearchParameters(original: SearchParameters, newElement: PsiElement, 
                           processedElements: Set[PsiElement]) extends SearchParameters(
    newElement, original.getEffectiveSearchScope, original.isIgnoreAccessScope, original.getOptimizer) {
    def this(original: MySearchParameters, newElement: PsiElement, processedElements: Set[PsiElement]) =
      this(original.asInstanceOf[SearchParameters], newElement, processedElements ++ original.getProcessedElements)

    /**
     * Returns true when element is already in the processed set.
     */
    def shouldProcess(element: PsiElement): Boolean = processedElements contains element
    
    def getProcessedElements: Set[PsiElement] = processedElements + newElement
  }
}
