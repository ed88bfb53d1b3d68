/*
 * Finds references to controllers and their methods inside Play routes files. A global scope is
 * narrowed to the valid routes files of the modules in scope. A local scope is kept only when it
 * is one routes file. A text search by name then passes on only references that resolve to the
 * element.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.openapi.module.ModuleManager
import com.intellij.psi._
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.search.{GlobalSearchScope, LocalSearchScope}
import com.intellij.scala.play.language.psi.light.routes.Play2RoutesClassesCache
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import com.intellij.scala.play.util.Play2Util
import com.intellij.util.Processor
import org.jetbrains.plugins.scala.extensions._
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject

class Play2InRoutesScalaSearcher extends QueryExecutorBase[PsiReference, ReferencesSearch.SearchParameters] {
  override def processQuery(queryParameters: ReferencesSearch.SearchParameters,
                            consumer: Processor[_ >: PsiReference]): Unit = {
    val element = queryParameters.getElementToSearch

    val (scope, project) = inReadAction {
      (queryParameters.getEffectiveSearchScope, element.getProject)
    }

    if (!Play2Util.isInstalled(project)) return
    
    // A method is searched by its own name but checked through its containing class; any other
    // element ends the search.
    val (psiClass, elementName) = inReadAction {
      element match {
        case obj: ScObject => (obj, obj.name)
        case psiMethod: PsiMethod => (psiMethod.getContainingClass, psiMethod.getName)
        case clazz: PsiClass => (clazz, clazz.getName)
        case _ => return
      }
    }

    val ourScope: LocalSearchScope = inReadAction {
      scope match {
        case globalScope: GlobalSearchScope => if (psiClass != null && psiClass.getQualifiedName != null && psiClass.getQualifiedName.startsWith("controllers")) {
          val lightClassesCache = Play2RoutesClassesCache.getInstance(project)
          val modules = ModuleManager.getInstance(project).getModules.filter(globalScope.isSearchInModuleContent)
  
          val routesAll = modules flatMap (m => {
            val routesCached = lightClassesCache.getRoutesFiles(m)
            
            // Cached routes files come first; when a module has none, the routing files among its
            // config-directory files are used.
            if (routesCached.nonEmpty) routesCached
            else lightClassesCache.getConfigDirFiles(m).filterByType[Play2HtmlRoutingPsiFile]
          })
  
          val routesValid = routesAll.filter(_.isValid)
  
          new LocalSearchScope(routesValid.asInstanceOf[Array[PsiElement]])
        } else return
        case ls: LocalSearchScope =>
          val psiScope = ls.getScope

          if (psiScope.length != 1) return

          psiScope(0) match {
            case _: Play2HtmlRoutingPsiFile => ls
            case _ => return
          }
          
        case _ => return
      }
    }

    Play2SearchUtil.dummySearch(ourScope, project, 
      (t: PsiReference) => {
        // References to other elements return true so the search goes on; matching references
        // return what the consumer decides.
        !t.isReferenceTo(element) || consumer.process(t)
      }, elementName)
  }
}
