/*
 * Widens parameter reference searches into Play template bodies. When the search element is a
 * Scala parameter and the scope is a single template wrapper, a nested reference search runs over
 * the body of that wrapper's root template function, and every hit goes to the caller's consumer.
 * All other queries are left as they are.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.psi._
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.search.{LocalSearchScope, SearchScope}
import com.intellij.scala.play.language.psi.light.Play2TemplateWrapperBase
import com.intellij.scala.play.util.Play2Util
import com.intellij.util.Processor
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScExpression
import org.jetbrains.plugins.scala.lang.psi.api.statements.params.ScParameter

class Play2ChangeFileScopeSearcher extends QueryExecutorBase[PsiReference, ReferencesSearch.SearchParameters] {
  override def processQuery(
                             queryParameters: ReferencesSearch.SearchParameters,
                             consumer: Processor[_ >: PsiReference]): Unit = {
    // Scope, element and project are read inside a read action because they come from PSI.
    val (scope, elementToSearch, project) = inReadAction {
      val s = queryParameters.getEffectiveSearchScope
      val e = queryParameters.getElementToSearch
      (s, e, e.getProject)
    }
    
    // Nothing is searched when Play is not installed for the project.
    if (!Play2Util.isInstalled(project)) return
    
    elementToSearch match {
      case _: ScParameter =>
        findPlayTemplateRootFunctionBodyForLocalSearchScope(scope)
          .foreach(searchInRootPlayFunctionBody(_, queryParameters, elementToSearch, consumer))
      case _ =>
    }
  }

  private def searchInRootPlayFunctionBody(body: ScExpression,
                                           queryParameters: ReferencesSearch.SearchParameters,
                                           elementToSearch: PsiElement,
                                           consumer: Processor[_ >: PsiReference]): Boolean = {
    // Keeps the caller's access-scope flag and optimizer and only swaps the scope for the function
    // body.
    val searchParams = new ReferencesSearch.SearchParameters(
      elementToSearch, new LocalSearchScope(body), queryParameters.isIgnoreAccessScope, queryParameters.getOptimizer)

    ReferencesSearch.search(searchParams).forEach(new Processor[PsiReference] {
      // Returning the consumer's answer lets it stop the nested search early.
      override def process(t: PsiReference): Boolean = consumer.process(t)
    })
  }
    
  private def findPlayTemplateRootFunctionBodyForLocalSearchScope(scope: SearchScope): Option[ScExpression] = scope match {
    case localSearchScope: LocalSearchScope =>
      localSearchScope.getScope match {
        // Only a scope of exactly one element can be a template; empty or multi-element scopes
        // give None, as does a wrapper without a root function or a body.
        case Array(x) =>
          x match {
            case view: Play2TemplateWrapperBase[_] => 
              view.rootTemplateFunction.flatMap(_.body)
            case _ => None
          }
        case _ => None
      }
    case _ => None
  }
}
