/*
 * Finds uses of Scala objects, methods and classes inside Play routing files. A global scope is
 * replaced by a local scope over the routes files of every module it covers; these come from a
 * per-project cache, or from the module's conf directory when the cache is empty. A local scope is
 * kept only if it is exactly one routing file. The word equal to the element's name is then
 * scanned in code contexts, and each reference expression that resolves to the element is passed
 * to the consumer.
 */
package com.intellij.scala.play.language.psi.light.search

import com.intellij.openapi.application.QueryExecutorBase
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.search.{GlobalSearchScope, LocalSearchScope, TextOccurenceProcessor, PsiSearchHelper, UsageSearchContext}
import org.jetbrains.plugins.scala.extensions._
import com.intellij.util.Processor
import com.intellij.psi.{PsiElement, PsiManager, PsiClass, PsiMethod, PsiReference}
import org.jetbrains.plugins.scala.lang.psi.api.toplevel.typedef.ScObject
import com.intellij.openapi.module.ModuleManager
import com.intellij.scala.play.language.psi.light.routes.Play2RoutesClassesCache
import com.intellij.scala.play.util.Play2Util
import org.jetbrains.plugins.scala.lang.psi.api.expr.ScReferenceExpression
import com.intellij.scala.play.language.psi.routing.Play2HtmlRoutingPsiFile
import scala.collection.mutable.ArrayBuilder

class Play2InRoutesScalaSearcher extends QueryExecutorBase[PsiReference, ReferencesSearch.SearchParameters] {
  def processQuery(queryParameters: ReferencesSearch.SearchParameters, consumer: Processor[PsiReference]) {
    val element = queryParameters.getElementToSearch

    implicit val project = element.getProject
    val scope = inReadAction(queryParameters.getEffectiveSearchScope)
    if (!Play2Util.isInstalled) return

    // Cases are tried in order, so an ScObject takes its name from `name` before the general
    // PsiClass case can match.
    val (clazz, elementName) = element match {
      case x: ScObject => (x, x.name)
      // For a method, the class that is checked is its containing class, which the null test below
      // guards.
      case x: PsiMethod => (x.getContainingClass, x.getName)
      case x: PsiClass => (x, x.getName)
      case _ => return
    }

    val newScope = inReadAction {
      scope match {
        case x: GlobalSearchScope =>
          // This return leaves processQuery entirely, even though it runs inside the read-action
          // block.
          if (clazz == null || clazz.getQualifiedName == null || !clazz.getQualifiedName.startsWith("controllers")) return
          val lightClassesCache = Play2RoutesClassesCache.getInstance(project)
          val allRoutes = ArrayBuilder.make[PsiElement]
          ModuleManager.getInstance(project).getModules.foreach {
            module =>
              if (x.isSearchInModuleContent(module)) {
                var routes = lightClassesCache.getRoutesFiles(module)
                // An empty cached array is treated as "not cached" and triggers a scan of the conf
                // directory.
                if (routes.length == 0) {
                  // no cached routes files, collect them from the module's conf directory
                  val calcRoutes = ArrayBuilder.make[PsiElement]
                  // If there is no conf directory, nothing is collected and the module contributes
                  // no files.
                  lightClassesCache.getConfDir(module).map {
                    dir =>
                      dir.getChildren.foreach {
                        file =>
                          PsiManager.getInstance(project).findFile(file) match {
                            // Only children that parse as routing files are kept; other files and
                            // directories are dropped.
                            case x: Play2HtmlRoutingPsiFile =>
                              calcRoutes += x
                            case _ =>
                          }
                      }
                  }
                  routes = calcRoutes.result()
                }
                allRoutes ++= routes
              }
          }
          // If no module matched, this scope is empty and the word scan finds nothing.
          new LocalSearchScope(allRoutes.result())
        case x: LocalSearchScope =>
          val scope = x.getScope
          // Like the global case, anything other than a single routing file ends the search.
          if (scope.length != 1) return
          if (!scope(0).isInstanceOf[Play2HtmlRoutingPsiFile]) return
          x
        case _ => return
      }
    }

    val processor = new TextOccurenceProcessor {
      def execute(e: PsiElement, offsetInElement: Int): Boolean = {
        e match {
          case x: ScReferenceExpression =>
            // A textual match alone is not enough; only references that resolve to the searched
            // element are reported.
            if (x.isReferenceTo(element)) consumer.process(x)
          case _ =>
        }
        // Returning true lets the scan continue through every occurrence.
        true
      }
    }

    val helper = PsiSearchHelper.SERVICE.getInstance(project)
    // The final argument makes the word match case-sensitive.
    helper.processElementsWithWord(processor, newScope, elementName, UsageSearchContext.IN_CODE, true)
  }
}
