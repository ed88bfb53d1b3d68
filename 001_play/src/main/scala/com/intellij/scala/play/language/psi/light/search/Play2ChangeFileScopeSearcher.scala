/*
 * Narrows a reference search for a Scala parameter to the body of a function named "@". This only
 * happens when the search is confined to a single Play object wrapper whose first child is that
 * function. It then runs a fresh search over just that body and passes every hit to the same
 * consumer. Any other combination of scope and element returns without reporting anything.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.PsiReference
import com.intellij.util.Processor
import org.jetbrains.plugins.scala.extensions._
import com.intellij.psi.search.LocalSearchScope
import com.intellij.scala.play.util.Play2Util
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter
import com.intellij.scala.play.language.psi.light.Play2ObjectWrapperBase
import com.intellij.scala.play.language.psi.scalaPsiExtension.Play2ScFunctionDefinition

class Play2ChangeFileScopeSearcher extends QueryExecutorBase[PsiReference, ReferencesSearch.SearchParameters] {
  def processQuery(queryParameters: ReferencesSearch.SearchParameters, consumer: Processor[PsiReference]) {
    // Scope and element are read together inside one read action.
    val (scope, element) = inReadAction(queryParameters.getEffectiveSearchScope, queryParameters.getElementToSearch)

    implicit val project = element.getProject

    // Searching stops early when Play support is not installed; the implicit project above is what
    // this check receives.
    if (!Play2Util.isInstalled) return

    (scope, element) match {
      case (localScope: LocalSearchScope, parameter: ScParameter) =>
        val elements = localScope.getScope
        // Both an empty scope and a scope with several elements end the search here.
        if (elements.length != 1) return

        val obj = elements(0) match {
          case x: Play2ObjectWrapperBase => x
          case _ => return
        }

        val definition = obj.getFirstChild match {
          case x: Play2ScFunctionDefinition => x
          case _ => return
        }

        if (definition.nameId.getText != "@") return

        // search the parameter's references in the body of the "@" function only
        definition.body.map {
          expression =>
            // The nested search reuses the original access-scope flag and optimizer.
            val params = new ReferencesSearch.SearchParameters(element, new LocalSearchScope(expression),
                                queryParameters.isIgnoreAccessScope, queryParameters.getOptimizer)
            ReferencesSearch.search(params).forEach(consumer)
        }

      case _ =>
    }
  }
}
